// Stands in for the old work circle's JSP server (mobilebiz/ucmbfriends, which can't be had): the
// plain-HTTP GET calls that WorkCircleActivity builds with ApiUrls - the list of shares, like /
// unlike, comment, delete - answered from the in-memory state (State.workShares). The app asks
// http://<ApiUrls.host>:8184/..., so this listens on a port of its own (8184 for the app: the start
// command opens it, a test through listen). Its query (DATA=<JSON>) is not URL-encoded, which
// com.sun's HttpServer refuses, so the request line is read here. See PROTOCOL.md "Work circle".
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;

public class WorkCircleHandler {
    public static final int PORT = 8184;

    private final State state;
    private ServerSocket socket;

    WorkCircleHandler(State state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1 at the port, each request on a thread of its own. */
    public void listen(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName(ReplacementServer.HOST));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket c = socket.accept();
                    Thread t = new Thread(() -> serve(c), "localserver-workcircle");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "localserver-workcircle-accept");
        accept.setDaemon(true);
        accept.start();
    }

    void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket c) {
        try (Socket s = c) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String[] line = in.readLine().split(" ");
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                // headers are not read
            }
            byte[] body = answer(line[1]).toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=utf-8\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** target: /mobilebiz/ucmbfriends/<page>.jsp?ACTION=GET|POST&DATA=<JSON>; answers {"MSGID":"0"|"1",...}. */
    JsonObject answer(String target) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        int d = target.indexOf("DATA=");
        JsonObject data = d < 0 ? new JsonObject() : JsonParser.parseString(target.substring(d + 5)).getAsJsonObject();
        String type = Http.str(data, "TYPE");
        JsonObject o = new JsonObject();
        o.addProperty("MSGID", "1");
        synchronized (state) {
            if (path.endsWith("/ucmbShare.jsp") && "PERRING".equals(type)) {
                int limit = Integer.parseInt(String.valueOf(Http.str(data, "LIMIT")));
                JsonArray list = new JsonArray();
                for (JsonObject share : state.workShares) {
                    if (list.size() == limit) break;
                    JsonObject out = share.deepCopy();
                    State.Account a = state.account(Http.str(share, "USERID"));
                    out.addProperty("USERNAME", a == null ? Http.str(share, "USERID") : a.name);
                    list.add(out);
                }
                o.addProperty("MSGID", "0");
                o.add("DATA", list);
            } else if (path.endsWith("/ucmbShare.jsp") && "DELETE".equals(type)) {
                if (state.workShares.removeIf(s -> Http.str(s, "SHAREID").equals(Http.str(data, "FKSHARE")))) o.addProperty("MSGID", "0");
            } else if ("LIKE".equals(type) || "COMMENT".equals(type)) {
                JsonObject share = share(Http.str(data, "FKSHARE"));
                if (share == null) return o;
                if ("LIKE".equals(type)) {
                    // USERID is the name the liker is shown by
                    JsonObject praise = new JsonObject();
                    praise.addProperty("name", Http.str(data, "USERID"));
                    praise.addProperty("praiseId", UUID.randomUUID().toString());
                    share.getAsJsonArray("PRAISES").add(praise);
                    o.add("PRAISEID", praise.get("praiseId"));
                } else {
                    State.Account a = state.account(Http.str(data, "USERID"));
                    JsonObject comment = new JsonObject();
                    comment.addProperty("USERNAME", a == null ? Http.str(data, "USERID") : a.name);
                    try {
                        comment.addProperty("CONTENT", URLDecoder.decode(Http.str(data, "CONTENT"), "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                    share.getAsJsonArray("COMMENTS").add(comment);
                }
                o.addProperty("MSGID", "0");
            } else if ("UNLIKE".equals(type)) {
                for (JsonObject share : state.workShares) {
                    for (Iterator<JsonElement> it = share.getAsJsonArray("PRAISES").iterator(); it.hasNext(); ) {
                        if (Http.str(it.next().getAsJsonObject(), "praiseId").equals(Http.str(data, "PRAISEID"))) {
                            it.remove();
                            o.addProperty("MSGID", "0");
                        }
                    }
                }
            }
        }
        return o;
    }

    private JsonObject share(String id) {
        for (JsonObject s : state.workShares) {
            if (Http.str(s, "SHAREID").equals(id)) return s;
        }
        return null;
    }
}
