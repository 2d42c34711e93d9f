/*
 * Member picked in a selection: account, duty and name, all settable. It is both Serializable and
 * Parcelable, so it can go into an Intent either way; the Parcel constructor, writeToParcel and
 * CREATOR together rebuild an equal object on the other side.
 */
package com.teldadex.zhihui.organization.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MemberSelectedModel implements Serializable, Parcelable {
    private String account;
    private String duty;
    private String name;

    public String getAccount() {
        return account;
    }

    public String getDuty() {
        return duty;
    }

    public String getName() {
        return name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MemberSelectedModel() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them (account, duty, name); changing one
     * order without the other swaps the fields.
     */
    protected MemberSelectedModel(Parcel in) {
        account = in.readString();
        duty = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(duty);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // 0 because the object carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild objects and arrays of them from a
     * Parcel.
     */
    public static final Creator<MemberSelectedModel> CREATOR = new Creator<MemberSelectedModel>() {
        @Override
        public MemberSelectedModel createFromParcel(Parcel in) {
            return new MemberSelectedModel(in);
        }

        @Override
        public MemberSelectedModel[] newArray(int size) {
            return new MemberSelectedModel[size];
        }
    };
}
