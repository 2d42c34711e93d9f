/*
 * Runs the login chain. login2/login3 post a password or SMS-code grant to the auth server and
 * save the returned tokens. linkLogin then opens a LinkConnection, sends "login" and, on success,
 * installs the link in RequestDispatcher and starts message, team and offline-notification sync.
 * The online status goes through setStatus into UIBindInfo and to the observers. Link loss,
 * kick-out and logout clear the dispatcher link first, and only a loss of the current link
 * schedules a retry. Login, grant, logout and password-change work runs on one single-thread
 * executor, in submission order.
 */
package com.ixtero.android.biz.auth;

import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.UIBindInfo;
import com.ixtero.android.biz.LinkConnection;
import com.ixtero.android.biz.LinkPushHandler;
import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.biz.friend.FriendServiceImpl;
import com.ixtero.android.core.ClientInfoProvider;
import com.ixtero.android.core.SDKTimeManager;
import com.ixtero.android.invocation.BaseService;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.invocation.ObserverDispatcher;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.net.http.util.HttpHelper;
import com.ixtero.android.config.IxteRoClusterAgent;
import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.StatusCode;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.sdk.auth.AuthServiceObserver;
import com.ixtero.android.sdk.auth.LoginInfo;
import com.ixtero.android.sdk.auth.OnlineClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.thread.handler.HandlerManager;
import com.ixtero.android.util.JWTUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Login at the auth server (password, SMS code or a token already held), the IM link login, logout,
 * kick-out and the link's online status (AuthServiceObserver).
 */
public class AuthServiceImpl extends BaseService implements AuthService {

    /** Code when the link can't be reached or the answer can't be read. */
    public static final int CODE_NETWORK = 415;

    /**
     * The wait between a lost link and the retried login.
     */
    private static final long RECONNECT_DELAY_MS = 5000;
    /**
     * One thread, so a slow login, which can block for up to 15 s, delays a logout or password
     * change queued after it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Set by a kick-out push and reset to 0 by each successful link login.
     */
    private static volatile int kickedClientType;

    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        // The transaction is taken on the calling thread and handed into the task. The method
        // returns null; the outcome reaches the caller only through tx.
        final InvocationTx tx = getInvocationTx();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SDKGlobal.setLoginInfo(info);
                // The address in info wins; saved prefs come next. If neither has one, the cluster
                // lookup is asked, and linkLogin answers 415 if info still has no server or port.
                if (TextUtils.isEmpty(info.getServer()) || info.getPort() == null) {
                    // the link address: as saved, else from the auth server's lbs answer
                    String ip = SDKSharedPreferences.getInstance().getServerIp();
                    String port = SDKSharedPreferences.getInstance().getServerPort();
                    if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
                        IxteRoClusterAgent.get().getSrvAddrFromucstarcluster(true);
                    } else {
                        info.setServer(ip);
                        // The saved port is kept as text and parsed here as a decimal integer.
                        info.setPort(Integer.valueOf(port));
                    }
                }
                linkLogin(info, tx);
            }
        });
        return null;
    }

    @Override
    public AbortableFuture<LoginInfo> login2(final String authServerUrl, final String account, final String password) {
        final InvocationTx tx = getInvocationTx();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                try {
                    body.put("username", account);
                    body.put("password", password);
                } catch (JSONException ignored) {
                }
                grant(authServerUrl, "password", body, tx);
            }
        });
        return null;
    }

    @Override
    public AbortableFuture<LoginInfo> login3(final String authServerUrl, final String account, final String code, final String extension) {
        final InvocationTx tx = getInvocationTx();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                try {
                    body.put("username", account);
                    body.put("code", code);
                    body.put("extension", extension);
                } catch (JSONException ignored) {
                }
                grant(authServerUrl, "sms_code", body, tx);
            }
        });
        return null;
    }

    /** Asks the auth server for a token, then logs in on the link it names. */
    private static void grant(String authServerUrl, String grantType, JSONObject body, InvocationTx tx) {
        // Clears a licence code left from an earlier attempt, so only a 403 from this attempt sets
        // it.
        SDKGlobal.setErrorCode(0);
        String url = authServerUrl + "token?grant_type=" + grantType + "&clienttype=" + ClientInfoProvider.getClientType();
        int status;
        JSONObject answer;
        try {
            HttpURLConnection connection = HttpHelper.getHttpURLConnection(url, "POST");
            HttpHelper.setHttpRequestHead(connection, "Ixtero-Android", 10000, 10000, false);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            status = connection.getResponseCode();
            // Bodies of 4xx/5xx answers come from the error stream, so their "code" and
            // "errorCode" can still be read.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = HttpHelper.getResponseString(in);
            answer = TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            LogWrapper.err("auth", "token request failed: " + e);
            // Any failure to connect, write, read or parse counts as a network error.
            tx.setResultCode(CODE_NETWORK).processResult();
            return;
        }
        if (status != HttpURLConnection.HTTP_OK) {
            // The body's "code" wins over the HTTP status. A 403 in either forces 403 and stores
            // "errorCode". For example, HTTP 400 with {"code":403,"errorCode":501} ends as 403
            // with error code 501.
            int code = answer.optInt("code", status);
            if (code == 403 || status == 403) {
                SDKGlobal.setErrorCode(answer.optInt("errorCode"));
                code = 403;
            }
            tx.setResultCode(code).processResult();
            return;
        }
        String token = answer.optString("access_token");
        // The account comes from the token's id claim, falling back to "user_id" in the answer.
        String account = JWTUtil.getId(token);
        if (TextUtils.isEmpty(account)) {
            account = answer.optString("user_id");
        }
        SDKSharedPreferences prefs = SDKSharedPreferences.getInstance();
        prefs.saveAuthServerUrl(authServerUrl);
        prefs.saveAccessToken(token);
        prefs.saveRefreshToken(answer.optString("refresh_token"));
        // Stored in server-corrected time, as the moment the tokens were granted.
        prefs.saveTokenRefreshTime(SDKTimeManager.getInstance().getCurrentTime());
        LoginInfo info = new LoginInfo(account, token);
        info.setAuthServerUrl(authServerUrl);
        SDKGlobal.setLoginInfo(info);
        // The "access_url" of the grant is passed to the cluster agent before the link login.
        IxteRoClusterAgent.get().parseucstarcluster(answer.optString("access_url"));
        linkLogin(info, tx);
    }

    /** Opens the link to info's server and logs in with its token. */
    private static void linkLogin(final LoginInfo info, final InvocationTx tx) {
        // Without a server and port no connection is tried, and the result is 415.
        if (TextUtils.isEmpty(info.getServer()) || info.getPort() == null) {
            tx.setResultCode(CODE_NETWORK).processResult();
            return;
        }
        // The dispatcher link is cleared before the old link is closed. Its onClosed therefore no
        // longer finds it current and schedules no reconnect.
        closeLink();
        setStatus(StatusCode.CONNECTING);
        final LinkConnection link;
        try {
            // A fresh push handler is created for each link.
            link = new LinkConnection(info.getServer(), info.getPort(), new LinkPushHandler());
        } catch (Exception e) {
            LogWrapper.err("auth", "link connect failed: " + e);
            setStatus(StatusCode.NET_BROKEN);
            tx.setResultCode(CODE_NETWORK).processResult();
            return;
        }
        setStatus(StatusCode.LOGINING);
        JSONObject body = new JSONObject();
        try {
            body.put("account", info.getAccount());
            body.put("token", info.getToken());
            // The client type is sent as a number here, while the auth URL carries it as text.
            body.put("clientType", Integer.parseInt(ClientInfoProvider.getClientType()));
            body.put("deviceId", ClientInfoProvider.getClientId());
        } catch (JSONException ignored) {
        }
        final CountDownLatch done = new CountDownLatch(1);
        link.request("login", body, new LinkConnection.FrameCallback() {
            @Override
            public void onFrame(int code, JSONObject answer) {
                if (code == 200) {
                    SDKTimeManager.getInstance().setServerTime(answer.optLong("serverTime", System.currentTimeMillis()));
                    // The link becomes the dispatcher's only once the server accepted the login,
                    // so requests sent earlier are answered with 415.
                    RequestDispatcher.getInstance().setLink(link);
                    kickedClientType = 0;
                    setStatus(StatusCode.LOGINED);
                    // the friends of this account
                    FriendServiceImpl.invalidate();
                    ObserverDispatcher.notifyObservers(AuthServiceObserver.class.getSimpleName() + "/observeOtherClients",
                            parseClients(answer.optJSONArray("clients")));
                    tx.setSuccessResult(info).processResult();
                } else {
                    if (code == 403) {
                        SDKGlobal.setErrorCode(answer.optInt("errorCode"));
                        setStatus(StatusCode.FORBIDDEN);
                    } else if (code == 302) {
                        setStatus(StatusCode.PWD_ERROR);
                    } else {
                        setStatus(StatusCode.UNLOGIN);
                    }
                    // The dispatcher link is still not this one, so closing it causes no
                    // reconnect. A link that broke before answering arrives here with 415 and ends
                    // as UNLOGIN.
                    link.close();
                    tx.setResultCode(code).processResult();
                }
                done.countDown();
            }
        });
        try {
            // Waits at most 15 s. After a timeout tx stays open until a late answer or the link's
            // close answers it.
            done.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        // True only after a successful answer within the wait and with no newer login or logout
        // since. Otherwise no sync is started.
        if (RequestDispatcher.getInstance().getLink() == link) {
            // messages that came while this account was offline, its groups, then its queued notifications
            syncMessages(info.getAccount());
            UcSTARSDKClient.getService(TeamService.class).queryTeamList();
            link.request("syncOffline", new JSONObject(), new LinkConnection.FrameCallback() {
                @Override
                public void onFrame(int code, JSONObject answer) {
                    JSONArray notifications = answer.optJSONArray("notifications");
                    for (int i = 0; notifications != null && i < notifications.length(); i++) {
                        JSONObject n = notifications.optJSONObject(i);
                        if (n != null) {
                            // Each queued notification is replayed as if it had been pushed live,
                            // so the same observers get it.
                            new LinkPushHandler().onPush("customNotification", n);
                        }
                    }
                }
            });
        }
    }

    /** Fetches new messages; one sync at a time, so a message is not taken in twice. */
    public static synchronized void syncMessages(String account) {
        // The lock is on the AuthServiceImpl class. Calls from the reader thread and from the
        // login executor take turns for as long as clientMessageSync runs on the calling thread.
        UcSTARSDKClient.getService(MsgService.class).clientMessageSync(account);
    }

    /**
     * A null array gives an empty list, and entries that are not objects are skipped. Missing
     * fields read as 0 or "".
     */
    public static List<OnlineClient> parseClients(JSONArray array) {
        List<OnlineClient> clients = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject c = array.optJSONObject(i);
                if (c != null) {
                    clients.add(new OnlineClient(c.optInt("clientType"), c.optString("deviceId"), c.optLong("loginTime")));
                }
            }
        }
        return clients;
    }

    public static void setStatus(StatusCode code) {
        // The status is stored before observers are told, so an observer that reads UIBindInfo
        // sees the new value. The reconnect check in onLinkLost relies on this stored value.
        UIBindInfo.setStatusCode(code);
        ObserverDispatcher.notifyObservers(AuthServiceObserver.class.getSimpleName() + "/observeOnlineStatus", code);
    }

    private static void closeLink() {
        LinkConnection old = RequestDispatcher.getInstance().getLink();
        RequestDispatcher.getInstance().setLink(null);
        if (old != null) {
            old.close();
        }
    }

    /** The stored login of UcSTARSDKClient.init: logs in again in the background. */
    public static void autoLogin(LoginInfo info) {
        SDKGlobal.setLoginInfo(info);
        // Goes through the registered service, so the stored login follows the same path as a
        // caller's login.
        UcSTARSDKClient.getService(AuthService.class).login(info);
    }

    /** The server ended this client's session (another login of the account, or a kick). */
    public static void onKickout(JSONObject body) {
        kickedClientType = body.optInt("clientType");
        // The link is dropped from the dispatcher but not closed here. When the server then closes
        // it, onLinkLost finds it no longer current and does not reconnect. The cleared token
        // stops a later login from reusing it.
        RequestDispatcher.getInstance().setLink(null);
        SDKSharedPreferences.getInstance().saveAccessToken("");
        // A reason of 2 means kicked by another client; any other value gives plain KICKOUT.
        setStatus(body.optInt("reason") == 2 ? StatusCode.KICK_BY_OTHER_CLIENT : StatusCode.KICKOUT);
    }

    /** The link broke without a kick or logout: the same login is tried again after a while. */
    public static void onLinkLost(LinkConnection link) {
        // Only the current link counts. Links already replaced by logout, kick-out or a new login
        // are ignored.
        if (RequestDispatcher.getInstance().getLink() == link) {
            RequestDispatcher.getInstance().setLink(null);
            setStatus(StatusCode.NET_BROKEN);
            final LoginInfo info = SDKGlobal.getLoginInfo();
            if (info != null) {
                HandlerManager.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // only while that login is still the current one and nothing reconnected
                        if (SDKGlobal.getLoginInfo() == info && !RequestDispatcher.getInstance().isConnected()
                                && UIBindInfo.getStatusCode() == StatusCode.NET_BROKEN) {
                            UcSTARSDKClient.getService(AuthService.class).login(info);
                        }
                    }
                }, RECONNECT_DELAY_MS);
            }
        }
    }

    @Override
    public void logout() {
        final LinkConnection link = RequestDispatcher.getInstance().getLink();
        final String authServerUrl = SDKSharedPreferences.getInstance().getAuthServerUrl();
        final String token = SDKSharedPreferences.getInstance().getAccessToken();
        // Local state is cleared at once on the caller's thread, so the UI sees UNLOGIN
        // immediately and this link's later close triggers no reconnect. The URL and token are
        // read first because they are cleared here.
        RequestDispatcher.getInstance().setLink(null);
        SDKSharedPreferences.getInstance().saveAccessToken("");
        SDKGlobal.setLoginInfo(null);
        setStatus(StatusCode.UNLOGIN);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (link != null) {
                    final CountDownLatch done = new CountDownLatch(1);
                    // Waits up to 5 s for the server's answer to "logout", then closes the link
                    // whether an answer came or not.
                    link.request("logout", new JSONObject(), new LinkConnection.FrameCallback() {
                        @Override
                        public void onFrame(int code, JSONObject body) {
                            done.countDown();
                        }
                    });
                    try {
                        done.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                    link.close();
                }
                if (!TextUtils.isEmpty(authServerUrl) && !TextUtils.isEmpty(token)) {
                    try {
                        HttpURLConnection connection = HttpHelper.getHttpURLConnection(authServerUrl + "logout", "POST");
                        HttpHelper.setHttpRequestHead(connection, "Ixtero-Android", 5000, 5000, false);
                        connection.setRequestProperty("token", token);
                        connection.setDoOutput(true);
                        // An empty POST body; the token goes in the "token" header. A failure is
                        // only logged, because the local logout has already happened.
                        connection.getOutputStream().close();
                        connection.getResponseCode();
                    } catch (Exception e) {
                        LogWrapper.warn("auth", "logout at auth server failed: " + e);
                    }
                }
            }
        });
    }

    @Override
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        final InvocationTx tx = getInvocationTx();
        LinkConnection link = RequestDispatcher.getInstance().getLink();
        if (link == null) {
            // Without a link the answer is 415, given at once on the calling thread.
            tx.setResultCode(CODE_NETWORK).processResult();
            return null;
        }
        JSONObject body = new JSONObject();
        try {
            // Only this one client's device id is sent. The result is the link's code: 200 from
            // the server, or 415 if the link broke first.
            body.put("deviceIds", new JSONArray().put(client.getDeviceId()));
        } catch (JSONException ignored) {
        }
        link.request("kickOther", body, new LinkConnection.FrameCallback() {
            @Override
            public void onFrame(int code, JSONObject answer) {
                tx.setResultCode(code).processResult();
            }
        });
        return null;
    }

    @Override
    public int getKickedClientType() {
        return kickedClientType;
    }

    @Override
    public InvocationFuture<Integer> changePassword(final String account, final String oldPassword, final String newPassword) {
        final InvocationTx tx = getInvocationTx();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String authServerUrl = SDKSharedPreferences.getInstance().getAuthServerUrl();
                // the auth service's host: "https://host:port/authservice/" gives "https://host:port"
                String base = authServerUrl.replaceAll("/authservice/?$", "");
                try {
                    HttpURLConnection connection = HttpHelper.getHttpURLConnection(base + "/v1/auth/changepasswd", "POST");
                    HttpHelper.setHttpRequestHead(connection, "Ixtero-Android", 10000, 10000, false);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    connection.setRequestProperty("token", SDKSharedPreferences.getInstance().getAccessToken());
                    connection.setDoOutput(true);
                    JSONObject body = new JSONObject();
                    body.put("username", account);
                    body.put("oldPassword", oldPassword);
                    body.put("newPassword", newPassword);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    int status = connection.getResponseCode();
                    String text = HttpHelper.getResponseString(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    // An empty body falls back to the HTTP status; otherwise the body's "code" is
                    // used, defaulting to the status.
                    int code = TextUtils.isEmpty(text) ? status : new JSONObject(text).optInt("code", status);
                    // 0 = changed, else the server's code
                    tx.setSuccessResult(code == 200 ? 0 : code).processResult();
                } catch (Exception e) {
                    // Any failure, network or JSON, is reported as an exception rather than a
                    // code.
                    tx.withExc(e).processResult();
                }
            }
        });
        return null;
    }
}
