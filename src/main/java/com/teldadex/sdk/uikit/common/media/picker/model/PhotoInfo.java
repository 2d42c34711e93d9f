/*
 * Holds one media-store item for the picker, as a plain Serializable bean, so it can travel in
 * intent extras. The grid and the preview both share and change its choice flag.
 */
package com.teldadex.sdk.uikit.common.media.picker.model;

import java.io.Serializable;

/**
 * One image or video of the device's media store, as the album picker lists it. For a video,
 * {@code size} holds its duration.
 */
public class PhotoInfo implements Serializable {

    /**
     * The key that the grid and preview use to match an item and its serialized copies; the
     * preview's indexOf and the grid's updatePhotos compare on it.
     */
    private int imageId;
    private String filePath;
    /**
     * The path that both the grid and the preview hand to Glide for display.
     */
    private String absolutePath;
    private long size;
    private long date;
    /**
     * Set by the grid's toggle, the preview's toggle and the grid's updatePhotos; the grid's
     * countChosen counts items with this flag set.
     */
    private boolean choose = false;
    private boolean video = false;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
