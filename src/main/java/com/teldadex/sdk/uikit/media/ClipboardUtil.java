/*
 * Copies text to the system clipboard with a toast afterwards, and turns strings into MD5 hex
 * strings: md5 rejects null or blank input, encodes the text as UTF-8, and passes the bytes to
 * md5Bytes for hashing.
 */
package com.teldadex.sdk.uikit.media;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tencent.liteav.GlobalToastUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class ClipboardUtil {
    /**
     * 将消息存放到剪切板
     */
    public static void copyToClipboard(Context context, String text, int key) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("content", text));
        // key is used only as the toast argument and is never added to the clip data.
        GlobalToastUtils.showNormalShort(key);
    }

    /**
     * 返回一个MD5字符串。
     *
     * @param input UTF-8编码的字符串
     * @return MD5字符串
     */
    public static String md5(String input) {
        // Whitespace-only input such as "   " returns null rather than a digest, so callers must
        // handle null.
        if (input == null || input.trim().length() <= 0) return null;
        try {
            return md5Bytes(input.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // 返回字节数组的MD5字符串。
    private static String md5Bytes(byte[] input) {
        final String MD5_ALGORITHM = "MD5";
        try {
            MessageDigest md5 = MessageDigest.getInstance(MD5_ALGORITHM);
            md5.update(input);
            // The 16-byte MD5 digest is turned into text by HexEncoder, which sets the output
            // format.
            return HexEncoder.encode(md5.digest());
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
