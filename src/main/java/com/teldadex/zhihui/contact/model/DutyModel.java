/*
 * Parcelable duty record that can be marked as selected. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, with the selection flag as one byte, so the two
 * methods must change together.
 */
package com.teldadex.zhihui.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DutyModel implements Parcelable {
    private String uri; // 职务id
    private String name;
    private String fkdomain;
    private String createTime;
    private int persons;
    private boolean isSelect; // 标记，是否被标记

    /**
     * Being protected, this constructor is reached from outside subclasses and the package only
     * through CREATOR.
     */
    protected DutyModel(Parcel in) {
        uri = in.readString();
        name = in.readString();
        fkdomain = in.readString();
        createTime = in.readString();
        persons = in.readInt();
        isSelect = in.readByte() != 0;
    }


    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Parcelable requires this CREATOR. It rebuilds instances through the Parcel constructor and
     * sizes arrays for unparceling.
     */
    public static final Creator<DutyModel> CREATOR = new Creator<DutyModel>() {
        @Override
        public DutyModel createFromParcel(Parcel in) {
            return new DutyModel(in);
        }

        @Override
        public DutyModel[] newArray(int size) {
            return new DutyModel[size];
        }
    };

    public boolean isSelected() {
        return isSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(name);
        dest.writeString(fkdomain);
        dest.writeString(createTime);
        dest.writeInt(persons);
        // Writes true as 1 and false as 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
