/*
 * Keeps the client configuration the server sends after login as a string map, fetched in one
 * request for the key list below and read through typed getters. buildCache sends the request, and
 * only a successful reply reaches onConfigLoaded. That method swaps in the whole map, marks the
 * cache built and posts a "refresh_homeboard" event so waiting pages reload. A failed request
 * leaves the previous values and the built flag as they were. clear empties the map and resets the
 * flag.
 */
package com.teldadex.sdk.uikit.cache;

import android.text.TextUtils;

import com.blankj.rxbus.RxBus;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.settings.SettingsService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务器下发的客户端配置（各页面打开的地址、上传大小限制）。登录后由 buildCache 经
 * SettingsService.fetchConfigure（/v1/configure/fetchconfigure）按下列键取回，缺失的键读作 ""。
 * 地址里的 "#authtoken"、"#redirect_url" 等占位符由调用方替换。
 */
public class AppConfigCache {

    public static final String KEY_KANBAN = "kanban_url";
    public static final String KEY_TODO_CENTER = "todo_center_url";
    public static final String KEY_CLOCK_IN = "clock_in_url";
    public static final String KEY_REDIRECT_TEMPLATE = "redirect_url_template";
    public static final String KEY_QR_REDIRECT = "qr_redirect_url";
    public static final String KEY_BASE = "base_url";
    public static final String KEY_SCORE_DETAIL = "score_detail_url";
    public static final String KEY_BIND_MOBILE = "bind_mobile_url";
    public static final String KEY_ALLY_PAGE = "ally_page_url";
    public static final String KEY_APPLY_ORDER = "apply_order_url";
    public static final String KEY_AVATAR_DOWNLOAD = "avatar_download_url";
    public static final String KEY_AVATAR_UPLOAD = "avatar_upload_url";
    public static final String KEY_FILE_PREVIEW = "file_preview_url";
    public static final String KEY_FOLDER_PREVIEW = "folder_preview_url";
    public static final String KEY_FILE_WORD = "fileword_url";
    public static final String KEY_WORKBENCH_SERVER = "workbench_server_url";
    public static final String KEY_ONLINE_SERVICE_END = "online_service_end_url";
    public static final String KEY_RECEIPT_STAT = "receipt_stat_url";
    public static final String KEY_IMAGE_SIZE_LIMIT = "image_size_limit";
    public static final String KEY_VIDEO_SIZE_LIMIT = "video_size_limit";

    /** 一次取回的全部键（含页面直接按名读取的键）。 */
    static final List<String> KEYS = Arrays.asList(KEY_KANBAN, KEY_TODO_CENTER, KEY_CLOCK_IN,
            KEY_REDIRECT_TEMPLATE, KEY_QR_REDIRECT, KEY_BASE, KEY_SCORE_DETAIL, KEY_BIND_MOBILE,
            KEY_ALLY_PAGE, KEY_APPLY_ORDER, KEY_AVATAR_DOWNLOAD, KEY_AVATAR_UPLOAD, KEY_FILE_PREVIEW,
            KEY_FOLDER_PREVIEW, KEY_FILE_WORD, KEY_WORKBENCH_SERVER, KEY_ONLINE_SERVICE_END,
            KEY_RECEIPT_STAT, KEY_IMAGE_SIZE_LIMIT, KEY_VIDEO_SIZE_LIMIT,
            "workbench_ecosys", "my_survey", "my_publish_dynamic", "my_publish_requirement", "groupvoteurl");

    private static final AppConfigCache instance = new AppConfigCache();

    /**
     * Written by the request callback and read by every getter. A ConcurrentHashMap cannot hold
     * null, which is why onConfigLoaded drops null keys and values.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * Set only after a successful reply is stored, and reset by clear. Being volatile, it can be
     * read without locking.
     */
    private volatile boolean built;

    public static AppConfigCache getInstance() {
        return instance;
    }

    public boolean isCacheBuilt() {
        return built;
    }

    /**
     * 向服务器取配置，结果到达后替换缓存。
     */
    public void buildCache() {
        InvocationFuture<Map<String, String>> future = UcSTARSDKClient.getService(SettingsService.class).fetchConfigure(KEYS);
        // A null future means no request was made, so the values and the built flag stay as they
        // were.
        if (future == null) {
            return;
        }
        future.setCallback(new RequestCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                onConfigLoaded(result);
            }

            // Failure and exception are both ignored, leaving the previous values and flag in
            // place. Calling buildCache again is the only retry.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    void onConfigLoaded(Map<String, String> result) {
        // Clearing first makes the reply the whole truth: a key that was present before but is
        // absent from the reply now reads as "".
        values.clear();
        if (result != null) {
            for (Map.Entry<String, String> e : result.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    values.put(e.getKey(), e.getValue());
                }
            }
        }
        // Set after the values are in place, so a reader that sees built as true also finds the
        // new values through the volatile write.
        built = true;
        // Pages that found no address yet (the dashboard tab) load theirs now.
        RxBus.getDefault().post("", "refresh_homeboard");
    }

    public void clear() {
        values.clear();
        built = false;
    }

    /**
     * 按键取配置值，没有为 ""。
     */
    public String getConfig(String key) {
        // A null key returns "" instead of reaching the map, which would throw on a null key.
        String v = key == null ? null : values.get(key);
        return v == null ? "" : v;
    }

    /**
     * 按键取地址模板，把 "#sessionid"、"#account" 换成给定值；没有配置时返回 defValue。
     */
    public String getString(String key, String sessionId, String account, String defValue) {
        String v = getConfig(key);
        // An empty or missing value returns defValue unchanged, with no placeholder replacement.
        if (TextUtils.isEmpty(v)) {
            return defValue;
        }
        // Every occurrence of each placeholder is replaced, and a null session id or account
        // becomes "". Example: template "p?sid=#sessionid&u=#account" with "s1" and "bob" gives
        // "p?sid=s1&u=bob".
        return v.replace("#sessionid", sessionId == null ? "" : sessionId)
                .replace("#account", account == null ? "" : account);
    }

    private long getLimit(String key) {
        try {
            // Example: " 2048 " parses to 2048. "0" and "-5" give Long.MAX_VALUE, and so does a
            // missing key, because "" throws NumberFormatException.
            long v = Long.parseLong(getConfig(key).trim());
            return v > 0 ? v : Long.MAX_VALUE;
        } catch (NumberFormatException e) {
            // 未配置即不限
            return Long.MAX_VALUE;
        }
    }

    public String getKanbanUrl() {
        return getConfig(KEY_KANBAN);
    }

    public String getTodoCenterUrl() {
        return getConfig(KEY_TODO_CENTER);
    }

    public String getClockInAddress() {
        return getConfig(KEY_CLOCK_IN);
    }

    public String getRedirectUrlTemplate() {
        return getConfig(KEY_REDIRECT_TEMPLATE);
    }

    public String getQrRedirectUrl() {
        return getConfig(KEY_QR_REDIRECT);
    }

    public String getBaseUrl() {
        return getConfig(KEY_BASE);
    }

    public String getScoreDetailUrl() {
        return getConfig(KEY_SCORE_DETAIL);
    }

    public String getBindMobileUrl() {
        return getConfig(KEY_BIND_MOBILE);
    }

    public String getAllyPageUrl() {
        return getConfig(KEY_ALLY_PAGE);
    }

    public String getApplyOrderUrl() {
        return getConfig(KEY_APPLY_ORDER);
    }

    public String getAvatarDownloadUrl() {
        return getConfig(KEY_AVATAR_DOWNLOAD);
    }

    public String getAvatarUploadUrl() {
        return getConfig(KEY_AVATAR_UPLOAD);
    }

    public String getFilePreviewUrl() {
        return getConfig(KEY_FILE_PREVIEW);
    }

    public String getFolderPreviewUrl() {
        return getConfig(KEY_FOLDER_PREVIEW);
    }

    public String getUrl() {
        return getConfig(KEY_FILE_WORD);
    }

    public String getServerUrl() {
        return getConfig(KEY_WORKBENCH_SERVER);
    }

    public String getOnlineServiceEndUrl() {
        return getConfig(KEY_ONLINE_SERVICE_END);
    }

    public String getReceiptStatUrl() {
        return getConfig(KEY_RECEIPT_STAT);
    }

    /**
     * Long.MAX_VALUE means no limit, so any size compared against it passes.
     */
    public long getImageSizeLimit() {
        return getLimit(KEY_IMAGE_SIZE_LIMIT);
    }

    public long getVideoSizeLimit() {
        return getLimit(KEY_VIDEO_SIZE_LIMIT);
    }
}
