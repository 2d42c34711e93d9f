/*
 * Frames JSON requests and pushes over one TCP socket. The constructor connects and starts a
 * daemon reader thread. request() numbers each frame with a rising seq, parks its callback in
 * pending under that seq and writes the frame. The reader matches answers to pending callbacks by
 * seq and passes frames without a positive seq to the listener. Any read or write failure ends in
 * close(), which answers every parked callback with 415 and then tells the listener. The
 * listener's callbacks and the answers both run on the reader thread.
 */
package com.ixtero.android.biz;

import com.ixtero.android.log.LogWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The long-lived TCP link to the IM server (stubs/server/PROTOCOL.md section 2): frames of a
 * 4-byte big-endian length and UTF-8 JSON {"type","seq","code","body"}. Requests carry a seq > 0
 * and get the answer with the same seq; frames with seq 0 are pushes.
 */
public final class LinkConnection {

    /** Receives an answer frame, or a frame with code 415 when the link broke first. */
    public interface FrameCallback {
        /**
         * Runs once per request: with the answer's code (200 if the frame has none) and body
         * (never null), or with 415.
         */
        void onFrame(int code, JSONObject body);
    }

    /** Receives server pushes and the loss of the link. */
    public interface PushListener {
        void onPush(String type, JSONObject body);

        void onClosed(LinkConnection link);
    }

    public static final int CODE_LINK_BROKEN = 415;

    private final Socket socket;
    private final DataOutputStream out;
    /**
     * Callbacks waiting for their answer, keyed by seq. They are written by caller threads and
     * read by the reader thread and by close().
     */
    private final Map<Long, FrameCallback> pending = new ConcurrentHashMap<>();
    /**
     * Starts at 0, so the first request carries seq 1; seq 0 is never used for a request.
     */
    private final AtomicLong seq = new AtomicLong();
    private final PushListener listener;
    private volatile boolean closed;

    public LinkConnection(String host, int port, PushListener listener) throws IOException {
        this.listener = listener;
        socket = new Socket();
        // The connect gives up after 10 s with an IOException; no reader thread is started then.
        socket.connect(new InetSocketAddress(host, port), 10000);
        socket.setTcpNoDelay(true);
        out = new DataOutputStream(socket.getOutputStream());
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(in);
            }
        }, "ixtero-link");
        // A daemon thread, so an open link does not keep the process alive.
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isClosed() {
        return closed;
    }

    public void request(String type, JSONObject body, FrameCallback callback) {
        // Registered before the write, so an answer that arrives before the write returns still
        // finds its callback.
        long s = seq.incrementAndGet();
        if (callback != null) {
            pending.put(s, callback);
        }
        try {
            JSONObject frame = new JSONObject();
            frame.put("type", type);
            frame.put("seq", s);
            frame.put("body", body == null ? new JSONObject() : body);
            byte[] bytes = frame.toString().getBytes(StandardCharsets.UTF_8);
            // The lock keeps the length and the bytes of one frame together when several threads
            // send at once.
            synchronized (out) {
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            }
        } catch (IOException | JSONException e) {
            LogWrapper.err("link", "send " + type + " failed: " + e);
            // Answers the caller only if the reader or close() has not already taken the callback.
            // A callback is therefore called at most once.
            FrameCallback cb = pending.remove(s);
            if (cb != null) {
                cb.onFrame(CODE_LINK_BROKEN, new JSONObject());
            }
            close();
        }
    }

    private void readLoop(DataInputStream in) {
        try {
            while (!closed) {
                int len = in.readInt();
                byte[] bytes = new byte[len];
                in.readFully(bytes);
                JSONObject frame = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                // A missing seq reads as 0, so frames with no seq, seq 0 or a negative seq all go
                // to the push branch.
                long s = frame.optLong("seq");
                JSONObject body = frame.optJSONObject("body");
                if (body == null) {
                    body = new JSONObject();
                }
                if (s > 0) {
                    FrameCallback cb = pending.remove(s);
                    if (cb != null) {
                        // An answer whose seq has no parked callback, because the request had no
                        // callback or the seq is unknown, is dropped.
                        cb.onFrame(frame.optInt("code", 200), body);
                    }
                } else if (listener != null) {
                    listener.onPush(frame.optString("type"), body);
                }
            }
        } catch (IOException | JSONException e) {
            if (!closed) {
                LogWrapper.info("link", "link closed: " + e);
            }
        } finally {
            // Every way out of the loop ends here, so a broken stream always closes the link and
            // answers what is still pending.
            close();
        }
    }

    public void close() {
        // Only the first caller gets past the flag. Later calls, from the reader, a failed send or
        // the owner, return at once.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        // Each entry is taken with remove(), so a callback that the reader takes at the same
        // moment is not answered twice.
        for (Long s : pending.keySet()) {
            FrameCallback cb = pending.remove(s);
            if (cb != null) {
                cb.onFrame(CODE_LINK_BROKEN, new JSONObject());
            }
        }
        // Runs after the pending callbacks have been answered, on the thread that called close().
        if (listener != null) {
            listener.onClosed(this);
        }
    }
}
