/*
 * Shows an image through three matrices: baseMatrix fits the drawable centered into the view,
 * suppMatrix holds the user's zoom and pan, and displayMatrix is base followed by supp. fitImage
 * rebuilds the base on layout and on each new bitmap, while gestures change only supp. applyMatrix
 * then puts the result on the view. getScale reads supp alone, so 1 means fitted. On release, a
 * zoom below 0.75 reports onFinish, and any zoom below 1 snaps back to fitted.
 */
package com.teldadex.sdk.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

/**
 * An ImageView that fits its image and lets the user zoom (pinch, double tap) and pan it. While
 * the image is zoomed in, a hosting ViewPager does not take the drags. A single tap, a long press
 * and a pinch below the fitted size (on release) go to the {@link ImageGestureListener}.
 */
public class BaseZoomableImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    /**
     * Releasing a pinch below this zoom (three quarters of the fitted size) calls onFinish.
     */
    private static final float FINISH_SCALE = 0.75f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * A reused buffer for Matrix.getValues in getScale.
     */
    private final float[] values = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageGestureListener listener;
    private ViewPager viewPager;
    private Bitmap bitmap;

    public BaseZoomableImageView(Context context) {
        this(context, null);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                if (scale * factor > MAX_SCALE) {
                    // Caps the zoom at MAX_SCALE: at zoom 3 a factor of 1.5 would give 4.5, so it
                    // becomes 4/3 and the zoom ends at 4. Zooming out has no floor here; the
                    // release handling in onTouchEvent deals with it.
                    factor = MAX_SCALE / scale;
                }
                // Scaling about the pinch focus keeps the point between the fingers still on
                // screen.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes, so a double tap does not also
                // report a single tap.
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin covers float drift, so a nearly fitted image counts as fitted.
                // Zoomed in: back to fitted. Fitted: 2x about the tap point, which stays within
                // MAX_SCALE.
                if (getScale() > 1.01f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() <= 1.01f) {
                    // Returning false when not zoomed leaves the drag unhandled, so the image
                    // doesn't pan at its fitted size.
                    return false;
                }
                // The scroll distance is the old position minus the new one, so it is negated to
                // move the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setImageGestureListener(ImageGestureListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
        // A new bitmap starts at the fitted size with no leftover zoom or pan.
        suppMatrix.reset();
        fitImage();
    }

    public Bitmap getImageBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Drops the image and the zoom.
     */
    public void clear() {
        bitmap = null;
        suppMatrix.reset();
        super.setImageDrawable(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitImage();
    }

    /**
     * The zoom relative to the fitted image.
     */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void fitImage() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        // Until the view is laid out (size 0) or when the drawable has no size, the base stays
        // identity. For a 1000x500 image in a 500x500 view, CENTER scales by 0.5 and shifts the
        // image down 125px.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        // postConcat applies supp after base, so zoom and pan work in view pixels on the fitted
        // image.
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The tap, double-tap and scroll detector sees events only when no pinch is running, so
        // two-finger moves aren't also read as scrolls.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (viewPager != null) {
            // The pager may take drags only when the image is fitted and a single finger is down.
            // When zoomed in or pinching, the drags stay with the image.
            viewPager.requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float scale = getScale();
            // A pinch released at 0.6 reports onFinish and is then reset to fitted. One released
            // at 0.9 is only reset.
            if (scale < FINISH_SCALE && listener != null) {
                listener.onFinish();
            }
            if (scale < 1f) {
                suppMatrix.reset();
                applyMatrix();
            }
        }
        // Returning true keeps the rest of each gesture's events coming to this view.
        return true;
    }
}
