// Stands in for the token issuer of the app's auth service (which can't be had): JWT-shaped
// access and refresh tokens (claims id, typ, iat, exp), signed with HMAC-SHA256 by a key made at
// server start.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Tokens {
    static final long ACCESS_SECONDS = 7 * 24 * 3600L;
    static final long REFRESH_SECONDS = 30 * 24 * 3600L;

    private final byte[] key = new byte[32];

    public Tokens() {
        new SecureRandom().nextBytes(key);
    }

    public String issue(String account, boolean refresh) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("id", account);
        payload.addProperty("typ", refresh ? "refresh" : "access");
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + (refresh ? REFRESH_SECONDS : ACCESS_SECONDS));
        // A nonce keeps two tokens of the same second apart.
        payload.addProperty("jti", Long.toHexString(new SecureRandom().nextLong()));
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64(payload.toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + b64(sign(head + "." + body));
    }

    /** The account of a well-signed, unexpired token of the given kind, else null. */
    public String verify(String token, boolean refresh) {
        try {
            String[] parts = token.split("\\.");
            if (parts.length != 3) return null;
            byte[] expected = sign(parts[0] + "." + parts[1]);
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) return null;
            JsonObject payload = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!(refresh ? "refresh" : "access").equals(payload.get("typ").getAsString())) return null;
            if (payload.get("exp").getAsLong() < System.currentTimeMillis() / 1000) return null;
            return payload.get("id").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private byte[] sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
