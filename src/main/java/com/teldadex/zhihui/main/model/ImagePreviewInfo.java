/*
 * Parcelable value handed to the preview library: the constructor sets only the address, and
 * bounds is set separately. writeToParcel and the Parcel constructor must keep the same order, url
 * then bounds, or rebuilding mixes up the fields.
 */
package com.teldadex.zhihui.main.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One picture for the preview screen: its address and the on-screen rectangle it grows from.
 */
public class ImagePreviewInfo implements IThumbViewInfo {
    private String url;
    private Rect bounds;

    public ImagePreviewInfo(String url) {
        this.url = url;
    }

    protected ImagePreviewInfo(Parcel in) {
        url = in.readString();
        // The Rect class loader lets readParcelable rebuild the Rect; a null bounds written by
        // writeParcelable comes back as null.
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
    }

    /**
     * Android looks up this static CREATOR by name when rebuilding the object from a Parcel.
     */
    public static final Parcelable.Creator<ImagePreviewInfo> CREATOR = new Parcelable.Creator<ImagePreviewInfo>() {
        @Override
        public ImagePreviewInfo createFromParcel(Parcel in) {
            return new ImagePreviewInfo(in);
        }

        @Override
        public ImagePreviewInfo[] newArray(int size) {
            return new ImagePreviewInfo[size];
        }
    };
}
