package com.ixtero.android.sdk.uinfo.constant;

/**
 * User info fields that can be updated; the value is the field name the server stores.
 */
public enum UserInfoFieldEnum {
    Name("name"), AVATAR("icon"), GENDER("sex"), EMAIL("email"), MOBILE("mobile");

    private final String value;

    UserInfoFieldEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
