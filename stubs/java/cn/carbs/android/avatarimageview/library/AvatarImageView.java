// Stand-in for carbs AvatarImageView (cn.carbs.android:AvatarImageView, not served by Maven Central):
// a round avatar ImageView that, when it has no picture, shows a short text on a coloured disc.
// Written from the app's callers: setTextAndColor(text, bgColor) switches to the text disc,
// setTextColor(color) sets the text colour, and setting an image (any ImageView setter) shows the
// picture, clipped to a circle; clearing the image keeps the text disc.
package cn.carbs.android.avatarimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AvatarImageView extends ImageView {

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private String text;
    private boolean showText;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextAndColor(String text, int bgColor) {
        this.text = text;
        discPaint.setColor(bgColor);
        showText = true;
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // no picture (a failed load clears it): the text disc stays
        showText &= drawable == null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        showText = false;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        showText = false;
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        showText = false;
        super.setImageURI(uri);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        if (showText) {
            canvas.drawCircle(cx, cy, radius, discPaint);
            if (text != null && text.length() > 0) {
                textPaint.setTextSize(radius * 0.7f);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
            }
            return;
        }
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
