/*
 * Carries the data returned by a successful login: the user id, the access and refresh tokens with
 * their token type, the client id, an access address, and a nested user-metadata object. The outer
 * class only stores these values in private fields through plain getters and setters, and does no
 * checking or defaulting. A getter returns null for any field that was never set. It is
 * Serializable, so an instance can be passed wherever serialized objects are accepted.
 */
package com.teldadex.zhihui.retrofit;

import java.io.Serializable;

/**
 * @ClassName: RegisterBean.
 * @Description: 登录成功返回信息.
 */

public class RegisterBean implements Serializable {


    /**
     * 用户id
     */
    private String user_id;
    /**
     * access_token
     */
    private String access_token;
    /**
     * 令牌类型
     */
    private String token_type;
    /**
     * refresh_token
     */
    private String refresh_token;
    /**
     * 接入系统
     */
    private String client_id;
    /**
     * 访问地址
     */
    private String access_url;
    /**
     * 用户其他信息
     */
    private UserMetadata user_metadata;


    public String getAccess_token() {
        return this.access_token;
    }

    public String getAccess_url() {
        return this.access_url;
    }

    public String getClient_id() {
        return this.client_id;
    }

    public String getRefresh_token() {
        return this.refresh_token;
    }

    public String getToken_type() {
        return this.token_type;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public UserMetadata getUser_metadata() {
        return this.user_metadata;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccess_url(String access_url) {
        this.access_url = access_url;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_metadata(UserMetadata user_metadata) {
        this.user_metadata = user_metadata;
    }

    /**
     * The nested metadata holds a single private field, userId, which can be read through
     * getUserId but has no setter in this class.
     */
    public static class UserMetadata {
        private String userId;

        public String getUserId() {
            return userId;
        }

        public String describe() {
            throw null;
        }
    }
}
