/*
 * Picks a camera size from the sizes a camera reports. It returns an exact match to the requested
 * output if there is one, and otherwise the size with the closest width-to-height ratio.
 */
package com.teldadex.sdk.uikit.media;

import android.hardware.Camera;

import java.util.List;

public class CameraSizeUtils {

    public static Camera.Size findBestCameraSize(boolean isLandscape, int outputWidth, int outputHeight, List<Camera.Size> sizeList) {
        Camera.Size bestSize = null;
        int tempOutputWidth = outputWidth;
        int tempOutputHeight = outputHeight;
        // In landscape the requested dimensions are swapped before matching, so a request of
        // 720x1280 is compared as 1280x720.
        if (isLandscape) {
            tempOutputWidth = outputHeight;
            tempOutputHeight = outputWidth;
        }
        for (Camera.Size size : sizeList) {
            if (size.width == tempOutputWidth && size.height == tempOutputHeight) {
                return size;
            }
        }
        // Ratio fallback: for 1280x720 (1.78), a 1920x1080 size (1.78) beats 640x480 (1.33). Ties
        // keep the earlier size, and an empty list returns null.
        float ratio = (float) (tempOutputWidth) / tempOutputHeight;
        float minDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizeList) {
            float tempRatio = (float) (size.width) / size.height;
            float diff = Math.abs(ratio - tempRatio);
            if (diff < minDiff) {
                minDiff = diff;
                bestSize = size;
            }
        }
        return bestSize;
    }

}
