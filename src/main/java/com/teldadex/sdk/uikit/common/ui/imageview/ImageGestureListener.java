package com.teldadex.sdk.uikit.common.ui.imageview;

/**
 * Gestures of a {@link BaseZoomableImageView} that its screen acts on.
 */
public interface ImageGestureListener {

    void onSingleTap();

    void onLongPress();

    /**
     * The image was pinched to below its fitted size and let go: the viewer should close.
     */
    void onFinish();
}
