package com.teldadex.sdk.uikit.util.common.string;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * String helpers of the UI kit.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * The entries joined with ","; an empty string for a null or empty list.
     */
    public static String join(List<String> items) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", items);
    }

    /**
     * The text with every whitespace character removed; null stays null.
     */
    public static String stripWhitespace(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("\\s", "");
    }

    /**
     * Length of the text in UTF-8 bytes (0 for null).
     */
    public static int getByteLength(String text) {
        if (text == null) {
            return 0;
        }
        return text.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * A progress value as a percent text, e.g. 45 gives "45%".
     */
    public static String getPercentString(int percent) {
        return percent + "%";
    }

    /**
     * A new unique id (32 hex digits), e.g. for a temporary file name.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * A mobile number with its middle four digits masked ("138****5678"). Numbers shorter than 11
     * digits, and null, are returned as they are.
     */
    public static String formatMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * The text for display: "" in place of null.
     */
    public static String toDisplayText(String text) {
        return text == null ? "" : text;
    }

    /**
     * URL-encodes the text (UTF-8); null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The query parameters of a URL, decoded. The query is what follows the first "?" (up to a
     * "#"); a parameter without "=" maps to "". An empty map for null or a URL without query.
     */
    public static Map<String, String> parseQuery(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * The app key a login uses, taken from the auth server URL: its host (with the port when the
     * URL names one). Null or unparsable URLs give "".
     */
    public static String parseAuthServerUrl(String authServerUrl) {
        if (TextUtils.isEmpty(authServerUrl)) {
            return "";
        }
        Uri uri = Uri.parse(authServerUrl.contains("://") ? authServerUrl : "https://" + authServerUrl);
        String host = uri.getHost();
        if (host == null) {
            return "";
        }
        return uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
    }
}
