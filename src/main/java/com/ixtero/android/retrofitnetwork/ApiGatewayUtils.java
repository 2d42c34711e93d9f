package com.ixtero.android.retrofitnetwork;

import android.text.TextUtils;

import com.ixtero.android.SDKSharedPreferences;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * The base url of the team/message REST: the first "api_gw" entry of the auth server's lbs answer
 * (saved by IxteRoClusterAgent). isChangeUrl makes the next read pick up a newly saved answer.
 */
public final class ApiGatewayUtils {

    public static volatile boolean isChangeUrl = true;

    private static String apiGatewayUrl;
    private static final Map<String, Retrofit> RETROFITS = new HashMap<>();

    private ApiGatewayUtils() {
    }

    public static synchronized String getApiGatewayUrl() {
        if (isChangeUrl || TextUtils.isEmpty(apiGatewayUrl)) {
            String saved = SDKSharedPreferences.getInstance().getApiGatewayUrl();
            try {
                apiGatewayUrl = TextUtils.isEmpty(saved) ? null : new JSONArray(saved).getString(0);
            } catch (Exception e) {
                apiGatewayUrl = saved;
            }
            isChangeUrl = false;
        }
        return apiGatewayUrl;
    }

    /** One Retrofit per gateway url and caller. */
    public static synchronized Retrofit getApiGatewayRetrofit(String url, String name) {
        String key = url + "|" + name;
        Retrofit retrofit = RETROFITS.get(key);
        if (retrofit == null) {
            retrofit = HttpClient.getInstance().getNRetrofit(url.endsWith("/") ? url : url + "/", 30000L);
            RETROFITS.put(key, retrofit);
        }
        return retrofit;
    }
}
