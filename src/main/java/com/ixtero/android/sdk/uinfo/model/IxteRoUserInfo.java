package com.ixtero.android.sdk.uinfo.model;

import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.constant.GenderEnum;

import java.util.Map;

/**
 * 服务器用户信息
 */
public interface IxteRoUserInfo extends UserInfoProvider.UserInfo {
    /**
     * 获取签名
     *
     * @return 签名
     */
    String getSignature();

    /**
     * 获取邮箱
     *
     * @return 电子邮箱
     */
    String getEmail();

    /**
     * 获取生日
     *
     * @return 用户生日
     */
    String getBirthday();

    /**
     * 获取手机
     *
     * @return 手机号码
     */
    String getMobile();

    /**
     * In IxteRoUserInfoImpl, password, abcname, bizrole, pid, path, phone, type, priority and show
     * are filled only from a proto user. Instances built from JSON or properties return null or 0
     * for them.
     */
    String getPassword();

    String getAbcname();

    String getDomain();

    String getBizrole();

    String getPid();

    String getPath();

    String getPhone();

    long getBits();

    int getType();

    long getPriority();

    /**
     * 获取扩展字段
     *
     * @return 用户扩展字段
     */
    String getExtension();

    /**
     * 获取性别枚举
     * @see com.ixtero.android.sdk.uinfo.constant.GenderEnum
     *
     * @return 性别枚举
     */
    GenderEnum getGenderEnum();

    /**
     * 获取扩展字段Map
     *
     * @return 用户扩展字段Map
     */
    Map<String, Object> getExtensionMap();

    String getShow();

}
