/*
 * Draws its image as a rounded rectangle using a BitmapShader, with an optional fill underneath
 * and border on top, always center-cropped. Every image setter converts its input to a bitmap and
 * calls setupShader. That call is deferred until init marks the view ready, skipped while the size
 * is 0×0, and otherwise configures the three paints, computes the bounds and builds a center-crop
 * shader matrix. onDraw then draws fill, image and border into a rect inset 1dp on each side with
 * 5dp corners. Styled attributes come from the CircleImageView styleable.
 */
package com.teldadex.sdk.uikit.common.ui.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;

public class RectImageView extends AppCompatImageView {
    /**
     * getScaleType always reports this value, and setScaleType rejects any other.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    /**
     * Bitmaps made from non-bitmap drawables keep their alpha with this config.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private Bitmap bitmap;
    private BitmapShader imageShader;
    private int borderColor;
    private int borderWidth;
    private int bitmapHeight;
    private int bitmapWidth;
    private int fillColor;
    /**
     * Area the image is fitted into: the view bounds, inset by borderWidth unless borderOverlay is
     * set.
     */
    private final RectF bounds;
    private final Paint borderPaint;
    private final Paint fillPaint;
    private final Paint imagePaint;
    /**
     * Setters run by the superclass constructor see ready as false, because it has not been
     * assigned yet; they only set pendingSetup, and the paints are not touched.
     */
    private boolean ready;
    private boolean pendingSetup;
    private boolean borderOverlay;
    private ColorFilter colorFilter;
    private final RectF viewBounds;
    private final Matrix shaderMatrix;

    public RectImageView(Context context) {
        super(context);
        this.bounds = new RectF();
        this.viewBounds = new RectF();
        this.shaderMatrix = new Matrix();
        this.imagePaint = new Paint();
        this.borderPaint = new Paint();
        this.fillPaint = new Paint();
        // MEASURED_STATE_MASK is 0xFF000000, so the default border color is opaque black.
        this.borderColor = ViewCompat.MEASURED_STATE_MASK;
        this.borderWidth = 0;
        this.fillColor = 0;
        this.init();
    }

    /**
     * Runs at the end of each constructor; super.setScaleType applies CENTER_CROP because this
     * class's own setScaleType only validates.
     */
    private void init() {
        super.setScaleType(DEFAULT_SCALE_TYPE);
        this.ready = true;
        if (this.pendingSetup) {
            this.setupShader();
            this.pendingSetup = false;
        }
    }

    private void setupShader() {
        if (!this.ready) {
            this.pendingSetup = true;
        } else {
            // Before layout nothing is built; onSizeChanged runs setup again once a size exists.
            if (this.getWidth() == 0 && this.getHeight() == 0) {
                return;
            }
            // Without a bitmap, redrawing lets onDraw return early, leaving the view blank.
            if (this.bitmap == null) {
                this.invalidate();
                return;
            }
            // CLAMP repeats the bitmap's edge pixels if the shader is sampled outside it.
            this.imageShader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.imagePaint.setAntiAlias(true);
            this.imagePaint.setShader(this.imageShader);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStrokeWidth((float) this.borderWidth);
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setAntiAlias(true);
            this.fillPaint.setColor(this.fillColor);
            this.bitmapHeight = this.bitmap.getHeight();
            this.bitmapWidth = this.bitmap.getWidth();
            this.viewBounds.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
            float borderRadius = Math.min((this.viewBounds.height() - (float)this.borderWidth) / 2.0F, (this.viewBounds.width() - (float)this.borderWidth) / 2.0F);
            this.bounds.set(this.viewBounds);
            // With overlay on, the image extends under the border instead of being inset by it.
            if (!this.borderOverlay) {
                this.bounds.inset((float)this.borderWidth, (float)this.borderWidth);
            }

            borderRadius = Math.min(this.bounds.height() / 2.0F, this.bounds.width() / 2.0F);
            this.updateShaderMatrix();
            this.invalidate();
        }
    }

    private void updateShaderMatrix() {
        float scale = 0.0F;
        float dx = 0.0F;
        float dy = 0.0F;
        this.shaderMatrix.set((Matrix)null);
        // Compares aspect ratios without dividing: if the bitmap is relatively wider, it is scaled
        // to the bounds' height and centered horizontally. Example: a 200×100 bitmap in 100×100
        // bounds gives 20000 > 10000, so scale 1.0 and dx −50, cropping 50px from each side.
        if (this.bitmapWidth * this.bounds.height() > this.bounds.width() * (float)this.bitmapHeight) {
            scale = this.bounds.height() / (float)this.bitmapHeight;
            dx = (this.bounds.width() - (float)this.bitmapWidth * scale) * 0.5F;
        } else {
            scale = this.bounds.width() / (float)this.bitmapWidth;
            dy = (this.bounds.height() - (float)this.bitmapHeight * scale) * 0.5F;
        }

        this.shaderMatrix.setScale(scale, scale);
        // Offsets get 0.5 added and are truncated to whole pixels (dx −50 becomes −49), then
        // shifted by the bounds' top-left so a border inset is respected.
        this.shaderMatrix.postTranslate((float)((int)(dx + 0.5F)) + this.bounds.left, (float)((int)(dy + 0.5F)) + this.bounds.top);
        // imageShader is non-null here, because the only caller, setupShader, has just created it.
        this.imageShader.setLocalMatrix(this.shaderMatrix);
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    protected void onDraw(Canvas canvas) {
        // With no bitmap nothing is drawn at all, not even the fill.
        if (this.bitmap == null) {
            return;
        }
        // The drawing rect is always the view inset by 1dp per side, independent of borderWidth
        // and bounds; all three layers use a 5dp corner radius.
        RectF rect = new RectF(DensityUtil.dip2px(1f) + 0, DensityUtil.dip2px(1f) + 0, getWidth() - DensityUtil.dip2px(1f),
                getHeight() - DensityUtil.dip2px(1f));
        // A fill color of 0 is fully transparent, so it is skipped.
        if (this.fillColor != 0) {
            canvas.drawRoundRect(rect, DensityUtil.dip2px(5f), DensityUtil.dip2px(5f), this.fillPaint);
        }
        canvas.drawRoundRect(rect, DensityUtil.dip2px(5f), DensityUtil.dip2px(5f), this.imagePaint);
        if (this.borderWidth > 0) {
            canvas.drawRoundRect(rect, DensityUtil.dip2px(5f), DensityUtil.dip2px(5f), this.borderPaint);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first real size is what lets setupShader build the shader.
        this.setupShader();
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            // Only false is accepted, and it changes nothing.
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        // Equal values skip the paint update and redraw.
        if (borderColor != this.borderColor) {
            this.borderColor = borderColor;
            this.borderPaint.setColor(this.borderColor);
            this.invalidate();
        }
    }

    public void setBorderColorResource(int borderColorRes) {
        this.setBorderColor(this.getContext().getResources().getColor(borderColorRes));
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay != this.borderOverlay) {
            this.borderOverlay = borderOverlay;
            // Overlay changes the bounds, so the matrix must be rebuilt, not just redrawn.
            this.setupShader();
        }
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth != this.borderWidth) {
            this.borderWidth = borderWidth;
            // Width changes the bounds and stroke, so the full setup runs again.
            this.setupShader();
        }
    }

    public void setColorFilter(ColorFilter cf) {
        // This is a reference comparison: setting the same filter object again does nothing.
        if (cf != this.colorFilter) {
            this.colorFilter = cf;
            this.imagePaint.setColorFilter(this.colorFilter);
            this.invalidate();
        }
    }

    public void setFillColor(int fillColor) {
        if (fillColor != this.fillColor) {
            this.fillColor = fillColor;
            this.fillPaint.setColor(fillColor);
            this.invalidate();
        }
    }

    public void setFillColorResource(int fillColorRes) {
        this.setFillColor(this.getContext().getResources().getColor(fillColorRes));
    }

    public void setImageBitmap(Bitmap img) {
        super.setImageBitmap(img);
        this.bitmap = img;
        this.setupShader();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // BitmapDrawables give their bitmap directly; any other drawable is drawn into a new
        // bitmap.
        this.bitmap = this.toBitmap(drawable);
        this.setupShader();
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The superclass has resolved the resource, so its current drawable is converted.
        this.bitmap = this.toBitmap(this.getDrawable());
        this.setupShader();
    }

    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null URI clears the bitmap, so the view draws nothing.
        if (uri != null) {
            this.bitmap = this.toBitmap(this.getDrawable());
        } else {
            this.bitmap = null;
        }

        this.setupShader();
    }

    public void setScaleType(ScaleType scaleType) {
        // Even CENTER_CROP is not reapplied here; init already set it through the superclass.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        } else {
            try {
                Bitmap bitmap;
                if (drawable instanceof ColorDrawable) {
                    // ColorDrawable reports no intrinsic size, so a 2×2 bitmap is enough to hold
                    // its single color.
                    bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                } else {
                    // Drawables with zero or negative intrinsic size make createBitmap throw, and
                    // the catch below returns null.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }

                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (Exception e) {
                // A null result leaves the view blank, since onDraw needs a bitmap.
                e.printStackTrace();
                return null;
            }
        }
    }

    public RectImageView(Context context, AttributeSet attrs) {
        // Delegates with default style 0 so attributes are read in one place.
        this(context, attrs, 0);
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.bounds = new RectF();
        this.viewBounds = new RectF();
        this.shaderMatrix = new Matrix();
        this.imagePaint = new Paint();
        this.borderPaint = new Paint();
        this.fillPaint = new Paint();
        this.borderColor = ViewCompat.MEASURED_STATE_MASK;
        this.borderWidth = 0;
        this.fillColor = 0;
        // Defaults when attributes are absent: border width 0, black border, no overlay,
        // transparent fill.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        this.borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        this.borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, ViewCompat.MEASURED_STATE_MASK);
        this.borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        this.fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, 0);
        a.recycle();
        // init runs last, after the paints exist, so any setup deferred during the superclass
        // constructor can run now.
        this.init();
    }
}
