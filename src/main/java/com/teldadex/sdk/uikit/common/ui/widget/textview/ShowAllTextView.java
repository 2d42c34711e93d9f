package com.teldadex.sdk.uikit.common.ui.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows a long text ({@link #setFullText}) cut to {@link #MAX_SHOW_LINES} lines
 * followed by a clickable "全文" (full text), which goes to the {@link OnAllSpanClickListener}.
 * Plain setText shows a text as it is.
 */
public class ShowAllTextView extends AppCompatTextView {

    public static final int MAX_SHOW_LINES = 6;
    private static final String ELLIPSIS = "...";
    private static final String SHOW_ALL = "全文";

    public interface OnAllSpanClickListener {
        void onClick(View widget);
    }

    private OnAllSpanClickListener onAllSpanClickListener;

    public ShowAllTextView(Context context) {
        super(context);
    }

    public ShowAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowAllTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnAllSpanClickListener(OnAllSpanClickListener listener) {
        this.onAllSpanClickListener = listener;
    }

    /**
     * Shows the text; once laid out, a text longer than the line limit is cut and ends with
     * "...全文".
     */
    public void setFullText(final CharSequence text) {
        setText(text);
        post(() -> {
            Layout layout = getLayout();
            if (layout == null || layout.getLineCount() <= MAX_SHOW_LINES || text != getText()
                    && !text.toString().equals(getText().toString())) {
                return;
            }
            int end = layout.getLineEnd(MAX_SHOW_LINES - 1);
            int cut = Math.max(0, end - ELLIPSIS.length() - SHOW_ALL.length() - 1);
            SpannableStringBuilder builder = new SpannableStringBuilder(text.subSequence(0, cut));
            builder.append(ELLIPSIS);
            int start = builder.length();
            builder.append(SHOW_ALL);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (onAllSpanClickListener != null) {
                        onAllSpanClickListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#4876F9"));
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(builder);
        });
    }
}
