/*
 * Draws a circular progress ring with a centered label. setProgress clamps its value and setText
 * stores the label; both request a redraw. onDraw then paints a full faint track, a white arc from
 * the top whose sweep follows the progress, and the label. With no size from its parent the view
 * asks for a 64dp square.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teldadex.sdk.uikit.util.common.system.DensityUtil;

/**
 * A ring that fills clockwise with the progress (0-100), with a text in its middle (the percent,
 * or the text set with {@link #setText}).
 */
public class CircularProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private String text;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtil.dip2px(3));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dip2px(14));
    }

    public void setProgress(int progress) {
        // Values outside the range are clamped, not rejected: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtil.dip2px(64);
        // resolveSize keeps the 64dp wish unless the parent's spec is exact or caps it lower.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The stroke is centered on the oval's edge, so shrinking the oval by one stroke width
        // keeps the ring inside the view. With 64dp and a 3dp stroke, the oval is 61dp wide, inset
        // 1.5dp on each side.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        ringPaint.setColor(Color.parseColor("#66FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // The sweep starts at -90 degrees (12 o'clock) and runs clockwise: progress 25 gives 90
        // degrees, a quarter ring ending at 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, ringPaint);
        String label = text != null ? text : progress + "%";
        // Ascent is negative, so subtracting half of descent+ascent from the center moves the
        // baseline down by half the glyph height, which centers the text vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(label, getWidth() / 2f, y, textPaint);
    }
}
