// Stand-in for lihangleo2 ShadowLayout (com.lihang.ShadowLayout, not served by Maven Central): a
// FrameLayout whose background is a filled shape with a stroke. Written from the app's callers:
// setLayoutBackground(color) sets the fill, setStrokeColor(color) the stroke. No shadow is drawn.
package com.lihang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final GradientDrawable shape = new GradientDrawable();
    private int strokeColor = Color.TRANSPARENT;
    private final int strokeWidth;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        shape.setColor(Color.TRANSPARENT);
        if (getBackground() == null) {
            setBackground(shape);
        }
    }

    public void setLayoutBackground(int color) {
        shape.setColor(color);
        setBackground(shape);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        shape.setStroke(strokeWidth, strokeColor);
        setBackground(shape);
    }
}
