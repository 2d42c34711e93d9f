/*
 * Keeps the SDK-wide settings in one private SharedPreferences file shared by all accounts. Each
 * getter and saver names a fixed key and goes through getString/put, or through the long variants
 * for the refresh time. A getter returns "" (or 0) until its value has been saved. Per-account
 * state is kept elsewhere; BizConfig reads the access token from here.
 */
package com.ixtero.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own settings: tokens, the auth server, the IM link address and the API gateway.
 */
public final class SDKSharedPreferences {

    /**
     * The file name; unlike the per-account files, it has no account suffix.
     */
    private static final String NAME = "ixtero_sdk";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_TOKEN_REFRESH_TIME = "token_refresh_time";
    private static final String KEY_AUTH_SERVER_URL = "auth_server_url";
    private static final String KEY_SERVER_IP = "server_ip";
    private static final String KEY_SERVER_PORT = "server_port";
    private static final String KEY_API_GATEWAY_URL = "api_gateway_url";

    /**
     * Created eagerly, so every caller shares the same instance.
     */
    private static final SDKSharedPreferences INSTANCE = new SDKSharedPreferences();

    private SDKSharedPreferences() {
    }

    public static SDKSharedPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the file up anew on each call, so SDKGlobal.setContext must have run before first use;
     * with a null context the call throws a NullPointerException.
     */
    private SharedPreferences prefs() {
        return SDKGlobal.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void put(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after put already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public String getAccessToken() {
        return getString(KEY_ACCESS_TOKEN, "");
    }

    public void saveAccessToken(String token) {
        put(KEY_ACCESS_TOKEN, token);
    }

    public String getRefreshToken() {
        return getString(KEY_REFRESH_TOKEN, "");
    }

    public void saveRefreshToken(String token) {
        put(KEY_REFRESH_TOKEN, token);
    }

    public long getTokenRefreshTime() {
        // This is the auth-grant time that AuthServiceImpl stores when it receives a token. It is
        // 0 if no token was ever granted.
        return prefs().getLong(KEY_TOKEN_REFRESH_TIME, 0);
    }

    public void saveTokenRefreshTime(long time) {
        prefs().edit().putLong(KEY_TOKEN_REFRESH_TIME, time).apply();
    }

    public String getAuthServerUrl() {
        return getString(KEY_AUTH_SERVER_URL, "");
    }

    public void saveAuthServerUrl(String url) {
        put(KEY_AUTH_SERVER_URL, url);
    }

    public String getServerIp() {
        return getString(KEY_SERVER_IP, "");
    }

    public void saveServerIp(String ip) {
        put(KEY_SERVER_IP, ip);
    }

    public String getServerPort() {
        return getString(KEY_SERVER_PORT, "");
    }

    public void saveServerPort(String port) {
        put(KEY_SERVER_PORT, port);
    }

    public String getApiGatewayUrl() {
        return getString(KEY_API_GATEWAY_URL, "");
    }

    public void saveApiGatewayUrl(String url) {
        put(KEY_API_GATEWAY_URL, url);
    }
}
