/*
 * Code input that draws its own boxes instead of normal text. Input is numeric and limited to
 * BOX_COUNT characters, with the cursor and background hidden. A text watcher redraws on every
 * change, reports the content, and reports it as finished when its length reaches BOX_COUNT.
 * onDraw splits the width into equal boxes with gaps and centres one character in each, without
 * calling the base drawing.
 */
package com.teldadex.sdk.uikit.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.teldadex.sdk.uikit.util.common.system.DensityUtil;

/**
 * A code input drawn as {@link #BOX_COUNT} boxes, one digit in each. It tells its
 * {@link OnSplitInputListener} of every change and when all boxes are filled.
 */
public class SplitEditTextView extends AppCompatEditText {

    public static final int BOX_COUNT = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSplitInputListener listener;

    public SplitEditTextView(Context context) {
        this(context, null);
    }

    public SplitEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter keeps the text at 6 characters at most, so a finished report comes each time
        // the text reaches exactly 6, including again after a deletion.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOX_COUNT)});
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(DensityUtil.dip2px(1));
        boxPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(DensityUtil.dip2px(20));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The redraw happens before the null check, so the boxes update even without a
                // listener.
                invalidate();
                if (listener == null) {
                    return;
                }
                String content = s.toString();
                listener.onInputChanged(content);
                // onInputChanged always comes before onInputFinished for the same text.
                if (content.length() == BOX_COUNT) {
                    listener.onInputFinished(content);
                }
            }
        });
    }

    public void setOnInputListener(OnSplitInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = DensityUtil.dip2px(8);
        // With width 600 px and gap 24 px, each box is (600 - 120) / 6 = 80 px.
        float box = (getWidth() - gap * (BOX_COUNT - 1)) / BOX_COUNT;
        // Boxes are centred vertically. If the view is shorter than a box, top becomes negative,
        // is clamped to 0, and the box height is limited to the view height.
        float top = (getHeight() - box) / 2f;
        String text = getText() == null ? "" : getText().toString();
        for (int i = 0; i < BOX_COUNT; i++) {
            float left = i * (box + gap);
            canvas.drawRect(left, Math.max(0, top), left + box, Math.max(0, top) + Math.min(box, getHeight()), boxPaint);
            if (i < text.length()) {
                // Ascent is negative, so this baseline puts the glyph's middle at half the view
                // height.
                float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(String.valueOf(text.charAt(i)), left + box / 2f, y, textPaint);
            }
        }
    }
}
