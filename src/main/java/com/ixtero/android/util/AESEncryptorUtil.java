/*
 * Encrypts short strings with AES under a key derived from a fixed seed and returns Base64 text.
 * Both directions pass null and empty input through unchanged and fall back to the input on any
 * exception.
 */
package com.ixtero.android.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values kept in preferences (the account) with AES; decrypt gives back the text, or
 * the input itself when it is not such a value.
 */
public final class AESEncryptorUtil {

    private static final String SEED = "ixtero.prefs";

    private AESEncryptorUtil() {
    }

    private static SecretKeySpec key() throws Exception {
        // The key is rebuilt on each call: the first 16 bytes of the SHA-256 digest of the seed
        // give a 128-bit AES key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes("UTF-8"));
        byte[] k = new byte[16];
        System.arraycopy(digest, 0, k, 0, 16);
        return new SecretKeySpec(k, "AES");
    }

    public static String encrypt(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            // NO_WRAP keeps the Base64 output on one line, and decrypt must decode with the same
            // flag.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return text;
        }
    }

    public static String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
