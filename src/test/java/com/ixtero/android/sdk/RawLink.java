/*
 * Plays a second client against the test server. It first gets an access token over HTTPS, then
 * opens a plain socket to the link port and logs in there. In both directions, every frame is a
 * four-byte big-endian length followed by that many bytes of UTF-8 JSON holding type, seq and
 * body. Requests carry a rising seq so their answers can be matched. Frames with seq 0, or with no
 * seq at all, are treated as pushes.
 */
package com.ixtero.android.sdk;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Another client of the replacement server, talking the link protocol directly (a second
 * account, or a second login of the same one).
 */
public final class RawLink implements AutoCloseable {

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    /**
     * Last sequence number used. It is pre-incremented, so the first request gets 1 and never
     * collides with the 0 of pushes.
     */
    private long seq;

    public RawLink(String serverIpToken, int linkPort, String account, String password, int clientType) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + serverIpToken + "/authservice/token?grant_type=password&clienttype="
                + clientType).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(new JSONObject().put("username", account).put("password", password).toString().getBytes(StandardCharsets.UTF_8));
        }
        String token;
        try (InputStream is = c.getInputStream(); Scanner s = new Scanner(is, "UTF-8")) {
            // The "\\A" delimiter makes Scanner return the whole response body as one token, which
            // is then parsed for access_token.
            token = new JSONObject(s.useDelimiter("\\A").next()).getString("access_token");
        }
        socket = new Socket("127.0.0.1", linkPort);
        // Blocking reads fail with a timeout after 10 s of silence, so request and readPush cannot
        // wait forever.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        // The link login uses the token just fetched and a deviceId of "raw-" plus the account;
        // for bob that gives "raw-bob".
        JSONObject answer = request("login", new JSONObject().put("account", account).put("token", token)
                .put("clientType", clientType).put("deviceId", "raw-" + account));
        if (answer.getInt("code") != 200) {
            throw new IllegalStateException("login refused: " + answer);
        }
    }

    /** Sends a request and returns its answer frame (pushes read meanwhile are dropped). */
    public JSONObject request(String type, JSONObject body) throws Exception {
        long s = ++seq;
        byte[] bytes = new JSONObject().put("type", type).put("seq", s).put("body", body).toString().getBytes(StandardCharsets.UTF_8);
        // Example: a 40-byte JSON text goes out as the int 40 followed by those 40 bytes.
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
        while (true) {
            JSONObject frame = read();
            // optLong returns 0 for a missing seq, so only a frame echoing this request's number
            // ends the loop.
            if (frame.optLong("seq") == s) {
                return frame;
            }
        }
    }

    /** The next frame (answer or push). */
    JSONObject read() throws Exception {
        int len = in.readInt();
        byte[] bytes = new byte[len];
        in.readFully(bytes);
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    /** The next push of this type. */
    public JSONObject readPush(String type) throws Exception {
        while (true) {
            JSONObject frame = read();
            // Answers to earlier requests and pushes of other types are skipped and lost.
            if (frame.optLong("seq") == 0 && type.equals(frame.optString("type"))) {
                return frame.getJSONObject("body");
            }
        }
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
