/*
 * Serializable pair of a drawable resource id and an ObjectTypeEnum, with plain getters and
 * setters. Neither value is checked, so any int and a null type are accepted.
 */
package com.teldadex.sdk.uikit.model;

import java.io.Serializable;

public class ObjectSelectModel implements Serializable {
    public int resId;
    public ObjectTypeEnum typeEnum;

    public ObjectSelectModel(int resId, ObjectTypeEnum typeEnum) {
        this.resId = resId;
        this.typeEnum = typeEnum;
    }

    public int getResId() {
        return resId;
    }

    public ObjectTypeEnum getTypeEnum() {
        return typeEnum;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTypeEnum(ObjectTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
    }

}
