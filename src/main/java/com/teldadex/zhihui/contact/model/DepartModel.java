/*
 * Department tree node that can travel both as Serializable and as Parcelable. children holds
 * nested DepartModel nodes, so parcelling one node writes its whole subtree. Fields are written
 * and read in one fixed order, which the Parcel constructor and writeToParcel must keep identical.
 */
package com.teldadex.zhihui.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartModel implements Serializable, Parcelable {
    /**
     * Starts empty, so a node built with the no-arg constructor returns a non-null list; after
     * unparcelling it is null only if null was written.
     */
    private List<DepartModel> children = new ArrayList<>();
    private String departName;
    private String id;
    private String name;
    private String tag;
    private String uri;
    private boolean checked;

    public List<DepartModel> getChildren() {
        return children;
    }

    public String getDepartName() {
        return departName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getUri() {
        return uri;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public DepartModel() {
    }

    protected DepartModel(Parcel in) {
        // Reads the children recursively through CREATOR; changing the order of these reads breaks
        // every field read after the change.
        children = in.createTypedArrayList(CREATOR);
        departName = in.readString();
        id = in.readString();
        name = in.readString();
        tag = in.readString();
        uri = in.readString();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(children);
        dest.writeString(departName);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(uri);
        // checked travels as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DepartModel> CREATOR = new Creator<DepartModel>() {
        @Override
        public DepartModel createFromParcel(Parcel in) {
            return new DepartModel(in);
        }

        @Override
        public DepartModel[] newArray(int size) {
            return new DepartModel[size];
        }
    };
}
