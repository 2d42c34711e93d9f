package com.teldadex.sdk.uikit.contacts.core.model;

import java.io.Serializable;

/**
 * 列表里的一个联系对象（用户、群、部门等）。类型：0 组织架构入口，1 好友，2 群，3 群成员，6 同事，
 * 7 部门，8 部门成员，10 客服部门。
 */
public interface ContactInfo extends Serializable {

    String getContactId();

    int getContactType();

    String getDisplayName();
}
