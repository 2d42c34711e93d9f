/*
 * Runs MediaStore queries on the external image and video tables and hands back the raw cursors,
 * which may be null and which the caller reads and closes. Each query uses its own column list,
 * and both media queries sort newest first.
 */
package com.teldadex.sdk.uikit.common.media.query;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Media store queries of the album picker, newest first.
 */
public class MediaQuery {

    public static Cursor queryThumbnails(Context context) {
        String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        // No sort order is given, so rows come in the provider's default order. Each row pairs a
        // thumbnail file (DATA) with the image it belongs to (IMAGE_ID).
        return context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                columns, null, null, null);
    }

    public static Cursor queryImages(Context context) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_TAKEN};
        // Sorting by DATE_TAKEN descending puts the newest photo first. A reader that uses column
        // positions depends on the order of the columns above.
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    public static Cursor queryVideos(Context context) {
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN};
        // Same shape as the image query, but it has DURATION where the image query has SIZE, and
        // it is also sorted by DATE_TAKEN, newest first.
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
    }
}
