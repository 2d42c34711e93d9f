/*
 * Looks up the login server, API gateway and grpc settings from an "lbs" endpoint built from the
 * stored auth server URL, and saves the results in SDKSharedPreferences and the current LoginInfo.
 * Requests flow from getSrvAddrFromucstarcluster, which runs a task inline or posts it to a shared
 * handler, to ucstarclusterHttpGet, which performs the GET and always passes its result to
 * parseucstarcluster unless no account is set. The single instance shares two pieces of state
 * across threads, the srvAddrInvalid flag and the last successful fetch time. Together they limit
 * fetches to one per hour unless the data is marked invalid or an immediate fetch is asked for.
 */
package com.ixtero.android.config;

import android.os.Handler;
import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.thread.handler.HandlerManager;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.net.http.util.HttpHelper;
import com.ixtero.android.retrofitnetwork.ApiGatewayUtils;
import com.ixtero.android.sdk.auth.LoginInfo;
import com.ixtero.android.util.JsonHelper;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IxteRoClusterAgent {
    private static IxteRoClusterAgent inst = new IxteRoClusterAgent();
    /**
     * Written on the handler thread and read by callers, hence volatile; it is updated only after
     * a parse that succeeded.
     */
    private volatile long lastucstarclusterGetTime;
    private String nosdl;
    private String ucstarcluster;
    /**
     * Starts true so the first request always fetches, and only parseucstarcluster sets it to
     * false.
     */
    private volatile boolean srvAddrInvalid = true;
    private Handler ucstarclusterHandler = HandlerManager.getInstance().getHandler();

    private IxteRoClusterAgent() {
    }

    public static IxteRoClusterAgent get() {
        return inst;
    }

    /**
     * Returns null rather than an empty array when the key is absent; each element comes from
     * JsonHelper.getStringAt.
     */
    private static String[] getStrings(JSONObject json, String key) {
        JSONArray jsonArray = JsonHelper.getArray(json, key);
        if (jsonArray == null) {
            return null;
        }
        String[] strings = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            strings[i] = JsonHelper.getStringAt(jsonArray, i);
        }
        return strings;
    }

    public final void fetchucstarcluster() {
        getSrvAddrFromucstarcluster(false);
    }

    /**
     * Forces the next check past the one-hour throttle, then queues a background fetch as
     * fetchucstarcluster does.
     */
    public final synchronized void fetchucstarcluster0() {
        this.srvAddrInvalid = true;
        LogWrapper.info("ucstarcluster", "fetch ucstarcluster on current serverData invalid...");
        getSrvAddrFromucstarcluster(false);
    }

    public final String getNosdl() {
        return this.nosdl;
    }

    public void getSrvAddrFromucstarcluster(boolean immediate) {
        String ucstarclusterUrl = getucstarclusterUrl();
        if (TextUtils.isEmpty(ucstarclusterUrl)) {
            LogWrapper.info("ucstarcluster", "get server address from ucstarcluster getucstarclusterUrl return null");
            return;
        }
        LogWrapper.info("ucstarcluster", "get server address from ucstarcluster getucstarclusterUrl " + ucstarclusterUrl);
        // A fetch starts when any of three conditions holds: immediate is true, the data is
        // invalid, or 3,600,000 ms have passed. For example, valid data fetched 30 minutes ago
        // with immediate false makes the call do nothing.
        if (immediate || this.srvAddrInvalid || System.currentTimeMillis() - this.lastucstarclusterGetTime >= 3600L * 1000L) {
            Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    LogWrapper.info("ucstarcluster", "get server address from ucstarcluster " + (immediate ? "now" : "on background"));
                    IxteRoClusterAgent.this.ucstarclusterHttpGet(ucstarclusterUrl);
                    // A failed fetch leaves the flag true and the timestamp unchanged, so the next
                    // call retries without waiting an hour.
                    if (IxteRoClusterAgent.this.srvAddrInvalid) {
                        return;
                    }
                    IxteRoClusterAgent.this.lastucstarclusterGetTime = System.currentTimeMillis();
                }
            };
            if (immediate) {
                runnable.run();
                return;
            }
            LogWrapper.info("ucstarcluster", "ucstarclusterHandler.post");
            this.ucstarclusterHandler.post(runnable);
        }
    }

    String getucstarclusterUrl() {
        // Plain concatenation, so the stored URL must end in "/" for "lbs" to form its own path
        // segment.
        return SDKSharedPreferences.getInstance().getAuthServerUrl() + "lbs";
    }

    /**
     * Expects an object with a "common" member. A bad "api_gw" entry is caught on its own so the
     * other fields still apply. A missing "link" or "grpc" key throws from getString into the
     * outer catch, which leaves srvAddrInvalid true.
     */
    public final void parseucstarcluster(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject common = new JSONObject(json).getJSONObject("common");
                try {
                    SDKSharedPreferences.getInstance().saveApiGatewayUrl(common.getJSONArray("api_gw").toString());
                    ApiGatewayUtils.isChangeUrl = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String link = common.getString("link");
                if (!ServerLinkUtil.isTest() && !ServerLinkUtil.isPreRelease() && !TextUtils.isEmpty(link)) {
                    LoginInfo loginInfo = SDKGlobal.getLoginInfo();
                    // link is JSON array text, and only its first entry is used; for example,
                    // "h:5000" gives server h and port 5000.
                    String[] split = new JSONArray(link).getString(0).split(":");
                    if (loginInfo != null && split.length == 2) {
                        try {
                            // A non-numeric port throws here before the server is set or anything
                            // is saved, and the empty catch drops it.
                            loginInfo.setPort(Integer.valueOf(split[1]));
                            loginInfo.setServer(split[0]);
                            SDKSharedPreferences.getInstance().saveServerIp(loginInfo.getServer());
                            SDKSharedPreferences.getInstance().saveServerPort(split[1]);
                            LogWrapper.info("ucstarcluster", "update server address from ucstarcluster success, get link address = " + link);
                        } catch (Exception e2) {
                        }
                    }
                }
                String grpc = common.getString("grpc");
                if (!TextUtils.isEmpty(grpc)) {
                    // Drops the two leading and two trailing characters of the array text
                    String substring = grpc.substring(2, grpc.length() - 2);
                    // Writes only when the trimmed value is non-empty and differs from the stored
                    // one.
                    if (!TextUtils.isEmpty(substring) && !substring.equals(SDKSharedPreferences.getInstance().getString("grpc", ""))) {
                        SDKSharedPreferences.getInstance().put("grpc", substring);
                    }
                }
                // Reached only when every step above finished without throwing.
                this.srvAddrInvalid = false;
            } catch (Exception e3) {
                e3.printStackTrace();
                LogWrapper.err("ucstarcluster", "parse ucstarcluster json error " + e3.getMessage());
            }
        } else {
            LogWrapper.err("ucstarcluster", "get server address from ucstarcluster failed, get null");
        }
    }

    void ucstarclusterHttpGet(String url) {
        String response = null;
        try {
            LogWrapper.debug("ucstarcluster", "ucstarcluster http get, url=" + url);
            String currAccount = SDKGlobal.currAccount();
            if (TextUtils.isEmpty(currAccount)) {
                // Returning here skips parseucstarcluster, so the invalid flag and timestamp stay
                // as they were.
                return;
            }
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            // servicedomain is the auth server URL with its last character cut off, which is the
            // trailing "/" that getucstarclusterUrl relies on.
            HttpURLConnection httpURLConnection = HttpHelper.getHttpURLConnection(url + "?username=" + URLEncoder.encode(currAccount, "UTF-8") + "&servicedomain=" + SDKSharedPreferences.getInstance().getAuthServerUrl().substring(0, SDKSharedPreferences.getInstance().getAuthServerUrl().length() - 1), "GET");
            HttpHelper.setHttpRequestHead(httpURLConnection, "NIM-Android-ucstarcluster-V3.3.0", 3000, 3000, false);
            HttpHelper.addRequestProperty(httpURLConnection, "charset", "UTF-8");
            int responseCode = httpURLConnection.getResponseCode();
            // Any non-200 code or exception leaves response null, and parseucstarcluster then logs
            // a failure.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = HttpHelper.getResponseString(httpURLConnection.getInputStream());
                LogWrapper.debug("ucstarcluster", "ucstarcluster http get success, result=" + response);
            } else {
                LogWrapper.err("ucstarcluster", "ucstarcluster http get failed, code=" + responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogWrapper.err("ucstarcluster", "ucstarcluster http error, e=" + e.getMessage());
        }
        parseucstarcluster(response);
    }
}
