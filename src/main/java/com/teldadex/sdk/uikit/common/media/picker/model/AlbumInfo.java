/*
 * Holds one album for the picker: its name, its items, and the image id and paths of the item used
 * as its cover. It only stores values through getters and setters, with no checks.
 */
package com.teldadex.sdk.uikit.common.media.picker.model;

import java.io.Serializable;
import java.util.List;

/**
 * An album of the picker: its name, its cover (the image id and paths of one item) and its items.
 */
public class AlbumInfo implements Serializable {

    /**
     * Image id of the cover item, of the same kind as PhotoInfo's image id.
     */
    private int imageId;
    private String filePath;
    private String absolutePath;
    private String albumName;
    /**
     * Marks the album as holding videos; it is false unless set.
     */
    private boolean video = false;
    /**
     * The album's items; this is null until setList is called.
     */
    private List<PhotoInfo> list;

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

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }
}
