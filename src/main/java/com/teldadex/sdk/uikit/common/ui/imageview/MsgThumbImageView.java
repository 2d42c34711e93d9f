/*
 * Displays a message thumbnail loaded with Glide, optionally clipped to the shape of a mask
 * drawable. onDraw draws the mask into an offscreen layer, then draws the image into a second
 * layer composited with SRC_IN, so image pixels survive only where the mask is opaque. loadImage
 * chooses the mask from alphaResId, shows the default image for an empty URL or a thrown
 * exception, and loads URLs ending in "gif" as animated GIFs.
 */
package com.teldadex.sdk.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixtero.laiya.R;

public class MsgThumbImageView extends ImageView {

    /**
     * Mask shape for onDraw; null means the image is drawn without clipping.
     */
    private Drawable blendDrawable;

    private boolean loaded;

    /**
     * Shared by all instances; SRC_IN keeps the source (the image) only where the destination (the
     * mask) has alpha, scaled by that alpha.
     */
    private static final Paint maskPaint = createMaskPaint();

    public MsgThumbImageView(Context context) {
        super(context);
        createDefaultOptions();
        loaded = false;
    }

    private static final DisplayImageOptions createDefaultOptions() {
        int default_res_id = R.drawable.nim_image_default;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(default_res_id)
                .showImageOnFail(default_res_id)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

    private static final Paint createMaskPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }

    private void setBlendDrawable(int resId) {
        // A resource id of 0 means no mask.
        blendDrawable = resId != 0 ? getResources().getDrawable(resId) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blendDrawable != null) {
            // draw opaque mask
            final int width = getWidth();
            final int height = getHeight();

            float widthFloat = width;
            float heightFloat = height;
            // The first layer isolates the mask so the SRC_IN step combines the image with the
            // mask alone, not with whatever lies behind the view.
            canvas.saveLayer(0, 0, widthFloat, heightFloat, null, Canvas.ALL_SAVE_FLAG);

            if (blendDrawable != null) {
                blendDrawable.setBounds(0, 0, width, height);
                blendDrawable.draw(canvas);
            }

            // When this second layer is restored, its content, the image, is merged into the mask
            // layer through maskPaint's SRC_IN mode.
            canvas.saveLayer(0, 0, widthFloat, heightFloat, maskPaint, Canvas.ALL_SAVE_FLAG);

            super.onDraw(canvas);

            // Two restores match the two saveLayer calls: the first merges the image into the
            // mask, the second puts the result on the view's canvas.
            canvas.restore();
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createDefaultOptions();
        loaded = false;
    }

    public MsgThumbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createDefaultOptions();
        loaded = false;
    }

    @Override
    public boolean isOpaque() {
        // Masked-out areas are transparent, so the view must never claim to cover what lies behind
        // it.
        return false;
    }

    public void loadImage(boolean recyclable, final String url, final String path, final int alphaResId) {
        if (TextUtils.isEmpty(url)) {
            setTag(null);
            setImage(R.drawable.nim_image_default, alphaResId);
            return;
        }

        // The loaded flag is reset unless the view is recyclable and its tag already equals this
        // path.
        if (!(recyclable && getTag() != null && getTag().equals(path))) {
            // 非复用或路径改变时需要重新加载
            loaded = false;
        }

        setTag(path);
        setBlendDrawable(alphaResId);
        if (!loaded) {
            setTag(null);
            try {
                // Takes the text after the last dot, e.g. "a/b.gif" gives "gif"; with no dot the
                // whole URL is used. The comparison is case-sensitive, so "GIF" takes the plain
                // branch.
                String suffix = url.substring(url.lastIndexOf(".") + 1);
                if (suffix.equals("gif")) {
                    Glide.with(this.getContext())
                            .asGif()
                            .load(url)
                            .into(this);
                } else {
                    Glide.with(this.getContext())
                            .load(url)
                            .into(this);
                }

            } catch (Exception e) {
                // Any exception thrown while starting the request falls back to the default image
                // through the same mask.
                setImage(R.drawable.nim_image_default, alphaResId);
            }
        }
    }

    /**
     * The mask is set before the image so the default image is drawn through it.
     */
    public void setImage(int defaultImage, int alphaResId) {
        setBlendDrawable(alphaResId);
        setImageResource(defaultImage);
    }

}
