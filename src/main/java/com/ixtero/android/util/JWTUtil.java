package com.ixtero.android.util;

import android.util.Base64;

import org.json.JSONObject;

/**
 * Reads claims of a JWT access token (no signature check: the server checks it).
 */
public final class JWTUtil {

    private JWTUtil() {
    }

    /** The "id" claim (the account), or null. */
    public static String getId(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, "UTF-8")).optString("id", null);
        } catch (Exception e) {
            return null;
        }
    }
}
