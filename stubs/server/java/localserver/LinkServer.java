// Stands in for the IM server's long-lived link (which can't be had): TCP on 127.0.0.1, frames of a
// 4-byte big-endian length and UTF-8 JSON {type, seq, code, body}; login with a token, messages
// stored and delivered (online push or next syncOffline), history, recent contacts, receipts,
// custom notifications, kick-out. See PROTOCOL.md section 2.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LinkServer {
    static final int MAX_FRAME = 16 * 1024 * 1024;

    private final ReplacementServer server;
    private final State state;
    private final java.security.SecureRandom random = new java.security.SecureRandom();
    private ServerSocket serverSocket;
    private final List<Conn> all = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.Map<String, Request> requests = new java.util.HashMap<>();

    /** A request type served by another handler (e.g. the team requests of TeamHandler). */
    interface Request {
        JsonObject handle(String account, JsonObject body) throws State.Refused;
    }

    void on(String type, Request request) {
        requests.put(type, request);
    }

    LinkServer(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** One client connection; logged in once account is set. */
    public class Conn {
        final Socket socket;
        final DataOutputStream out;
        String account;
        String token;
        int clientType;
        String deviceId;
        long loginTime;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        synchronized void send(String type, long seq, int code, JsonObject body) {
            JsonObject frame = new JsonObject();
            frame.addProperty("type", type);
            frame.addProperty("seq", seq);
            frame.addProperty("code", code);
            frame.add("body", body == null ? new JsonObject() : body);
            byte[] bytes = frame.toString().getBytes(StandardCharsets.UTF_8);
            try {
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        JsonObject describe() {
            JsonObject o = new JsonObject();
            o.addProperty("clientType", clientType);
            o.addProperty("deviceId", deviceId);
            o.addProperty("loginTime", loginTime);
            return o;
        }
    }

    void listen(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(ReplacementServer.HOST));
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Conn conn = new Conn(socket);
                    all.add(conn);
                    Thread reader = new Thread(() -> serve(conn), "localserver-link");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "localserver-link-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Conn c : all) c.close();
    }

    private void serve(Conn conn) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(conn.socket.getInputStream()))) {
            while (true) {
                int length = in.readInt();
                if (length < 0 || length > MAX_FRAME) break;
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                JsonObject frame = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
                String type = Http.str(frame, "type");
                long seq = Http.num(frame, "seq", 0);
                JsonElement b = frame.get("body");
                JsonObject body = b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
                try {
                    JsonObject answer = handle(conn, type, body);
                    conn.send(type, seq, 200, answer);
                } catch (State.Refused r) {
                    JsonObject o = r.body != null ? r.body : new JsonObject();
                    o.addProperty("message", r.getMessage());
                    if (r.errorCode != 0) o.addProperty("errorCode", r.errorCode);
                    conn.send(type, seq, r.code, o);
                } catch (RuntimeException e) {
                    JsonObject o = new JsonObject();
                    o.addProperty("message", String.valueOf(e));
                    conn.send(type, seq, 414, o);
                }
                if ("logout".equals(type)) break;
            }
        } catch (IOException | RuntimeException e) {
            // connection ended
        } finally {
            conn.close();
            all.remove(conn);
            if (state.online.remove(conn)) {
                clientsChanged(conn.account, null);
                presenceChanged(conn.account);
            }
        }
    }

    private JsonObject handle(Conn conn, String type, JsonObject body) throws State.Refused {
        if ("ping".equals(type)) {
            JsonObject o = new JsonObject();
            o.addProperty("serverTime", System.currentTimeMillis());
            return o;
        }
        if ("login".equals(type)) return login(conn, body);
        if (conn.account == null) throw new State.Refused(401, "not logged in");
        String me = conn.account;
        JsonObject o = new JsonObject();
        switch (type) {
            case "logout":
                state.revokedTokens.add(conn.token);
                ChatRoomHandler.leaveAll(state, me);
                return o;
            case "kickOther": {
                List<String> ids = strings(body.get("deviceIds"));
                int kicked = 0;
                for (Conn c : state.online) {
                    if (c != conn && c.account.equals(me) && (ids.isEmpty() || ids.contains(c.deviceId))) {
                        kick(c, conn.clientType, 2);
                        kicked++;
                    }
                }
                o.addProperty("kicked", kicked);
                return o;
            }
            case "sendMsg": {
                State.Msg msg = State.GSON.fromJson(body, State.Msg.class);
                msg.fromClientType = conn.clientType;
                state.storeMessage(me, msg);
                deliver(msg, conn);
                serviceQueued();
                o.addProperty("uuid", msg.uuid);
                o.addProperty("serverId", msg.serverId);
                o.addProperty("time", msg.time);
                o.addProperty("sessionId", State.sessionIdFor(msg, me));
                return o;
            }
            case "syncOffline":
                o.add("messages", State.view(state.takeUndelivered(me), me));
                o.add("notifications", State.GSON.toJsonTree(state.takeNotifications(me)));
                return o;
            case "history":
                o.add("messages", State.view(state.history(me, (int) Http.num(body, "sessionType", 0),
                        Http.str(body, "sessionId"), Http.num(body, "fromTime", 0), Http.num(body, "toTime", 0),
                        (int) Http.num(body, "limit", 0), Http.bool(body, "reverse", true)), me));
                return o;
            case "recentContacts":
                o.add("recents", state.recentContacts(me));
                return o;
            case "clearUnread":
                state.clearUnread(me, (int) Http.num(body, "sessionType", 0), Http.str(body, "sessionId"), Http.num(body, "time", 0));
                return o;
            case "deleteRecent":
                state.deleteRecent(me, (int) Http.num(body, "sessionType", 0), Http.str(body, "sessionId"));
                return o;
            case "receipt": {
                String other = Http.str(body, "sessionId");
                if (Http.num(body, "sessionType", 0) == 1) {
                    teamReadUpTo(me, other, Http.num(body, "time", 0));
                    return o;
                }
                state.clearUnread(me, 0, other);
                JsonObject push = new JsonObject();
                push.addProperty("sessionId", me);
                push.addProperty("time", Http.num(body, "time", 0));
                push.addProperty("uuid", Http.str(body, "uuid"));
                push(other, "receipt", push, null);
                return o;
            }
            case "teamReceipt": {
                String teamId = Http.str(body, "teamId");
                List<Long> ids = new ArrayList<>();
                for (String s : strings(body.get("serverIds"))) ids.add(Long.parseLong(s));
                teamReceipts(teamId, state.teamRead(me, teamId, ids));
                return o;
            }
            case "readStat": {
                List<List<String>> stat = state.readStat(Http.num(body, "serverId", 0));
                o.add("read", State.GSON.toJsonTree(stat.get(0)));
                o.add("unread", State.GSON.toJsonTree(stat.get(1)));
                return o;
            }
            case "revoke": {
                State.Msg m = state.revoke(me, Http.num(body, "serverId", 0), Http.str(body, "uuid"));
                for (String r : recipientsOf(m)) {
                    JsonObject push = new JsonObject();
                    push.add("message", State.view(m, r));
                    push(r, "revoke", push, null);
                }
                JsonObject push = new JsonObject();
                push.add("message", State.view(m, me));
                push(me, "revoke", push, conn);
                return o;
            }
            case "deleteMsgs": {
                List<Long> ids = new ArrayList<>();
                for (String s : strings(body.get("serverIds"))) ids.add(Long.parseLong(s));
                state.hideMessages(me, ids);
                return o;
            }
            case "customNotification":
                customNotification(me, body);
                return o;
            case "uploadAuth":
                o.addProperty("resultCode", 0);
                o.addProperty("uploadUrl", server.baseUrl() + "/fileservice/upload");
                o.addProperty("authToken", conn.token);
                return o;
            case "downloadUrl": {
                State.StoredFile f = state.fileByMd5(String.valueOf(Http.str(body, "md5")));
                if (f == null) throw new State.Refused(404, "no such file");
                o.addProperty("url", server.baseUrl() + "/fileservice/download/" + f.id);
                o.addProperty("fileName", f.name);
                return o;
            }
            case "uploadItems": {
                JsonArray items = new JsonArray();
                int count = (int) Math.min(20, Math.max(1, Http.num(body, "count", 1)));
                for (int i = 0; i < count; i++) {
                    String object = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
                    String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                    synchronized (state) {
                        state.uploadSlots.put("nos/" + object, token + " " + me);
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("token", token);
                    item.addProperty("bucket", "nos");
                    item.addProperty("object", object);
                    items.add(item);
                }
                o.add("items", items);
                return o;
            }
            case "presence": {
                JsonArray list = new JsonArray();
                for (String a : strings(body.get("accounts"))) list.add(presenceOf(a.toLowerCase()));
                o.add("presences", list);
                return o;
            }
            case "subscribePresence":
                synchronized (state) {
                    java.util.Set<String> set = state.presenceSubscriptions.computeIfAbsent(me, k -> new java.util.HashSet<>());
                    for (String a : strings(body.get("accounts"))) set.add(a.toLowerCase());
                }
                return o;
            case "servicePresence":
                synchronized (state) {
                    state.presence.put(me, new Object[]{(int) Http.num(body, "presence", 1), Http.str(body, "status")});
                }
                presenceChanged(me);
                return o;
            case "multiportPushConfig":
                synchronized (state) {
                    state.multiportPush.put(me, Http.bool(body, "enable", true));
                }
                return o;
            case "audioToText":
                throw new State.Refused(414, "speech recognition not available");
            default:
                Request request = requests.get(type);
                if (request == null) throw new State.Refused(414, "unknown request type " + type);
                return request.handle(me, body);
        }
    }

    /** account's presence: 0 offline; online: what it set (servicePresence), else 1. */
    JsonObject presenceOf(String account) {
        boolean online = false;
        for (Conn c : state.online) online |= c.account.equals(account);
        Object[] set;
        synchronized (state) {
            set = state.presence.get(account);
        }
        JsonObject p = new JsonObject();
        p.addProperty("account", account);
        p.addProperty("presence", !online ? 0 : set == null ? 1 : (Integer) set[0]);
        p.addProperty("status", online && set != null ? (String) set[1] : null);
        return p;
    }

    /** Pushes account's presence to the accounts that subscribed to it. */
    void presenceChanged(String account) {
        if (account == null) return;
        List<String> subscribers = new ArrayList<>();
        synchronized (state) {
            for (java.util.Map.Entry<String, java.util.Set<String>> e : state.presenceSubscriptions.entrySet()) {
                if (e.getValue().contains(account)) subscribers.add(e.getKey());
            }
        }
        if (subscribers.isEmpty()) return;
        JsonArray list = new JsonArray();
        list.add(presenceOf(account));
        JsonObject push = new JsonObject();
        push.add("presences", list);
        for (String s : subscribers) push(s, "presence", push, null);
    }

    /** Team read receipt up to a time: every team message until then counts as read by account. */
    private void teamReadUpTo(String account, String teamId, long time) throws State.Refused {
        List<Long> ids = new ArrayList<>();
        synchronized (state) {
            for (State.Msg m : state.messages) {
                if (m.sessiontype == 1 && teamId.equals(m.to) && m.time <= time) ids.add(m.serverId);
            }
        }
        state.clearUnread(account, 1, teamId);
        teamReceipts(teamId, state.teamRead(account, teamId, ids));
    }

    /** Tells the senders of newly read team messages how many members have read them. */
    private void teamReceipts(String teamId, List<State.Msg> newlyRead) throws State.Refused {
        for (State.Msg m : newlyRead) {
            List<List<String>> stat = state.readStat(m.serverId);
            JsonObject push = new JsonObject();
            push.addProperty("teamId", teamId);
            push.addProperty("serverId", m.serverId);
            push.addProperty("uuid", m.uuid);
            push.addProperty("readCount", stat.get(0).size());
            push.addProperty("unreadCount", stat.get(1).size());
            push(m.fromAccount, "teamReceipt", push, null);
        }
    }

    private JsonObject login(Conn conn, JsonObject body) throws State.Refused {
        String token = Http.str(body, "token");
        String account = state.accountOfToken(token);
        String claimed = Http.str(body, "account");
        if (claimed != null && state.account(claimed) == null) throw new State.Refused(4004, "no such account");
        if (account == null || (claimed != null && !claimed.equalsIgnoreCase(account))) {
            throw new State.Refused(302, "token invalid or expired");
        }
        state.checkLicence(account);
        conn.account = account;
        conn.token = token;
        conn.clientType = (int) Http.num(body, "clientType", 1);
        conn.deviceId = Http.str(body, "deviceId");
        conn.loginTime = System.currentTimeMillis();
        JsonArray others = new JsonArray();
        for (Conn c : state.online) {
            if (!c.account.equals(account) || c == conn) continue;
            if (conn.deviceId != null && conn.deviceId.equals(c.deviceId)) {
                // The same device logging in again replaces its old connection without a kick-out.
                state.online.remove(c);
                c.close();
            } else if (c.clientType == conn.clientType) {
                kick(c, conn.clientType, 1);
            } else {
                others.add(c.describe());
            }
        }
        state.online.add(conn);
        clientsChanged(account, conn);
        presenceChanged(account);
        JsonObject o = new JsonObject();
        o.addProperty("account", account);
        o.addProperty("serverTime", conn.loginTime);
        o.add("clients", others);
        return o;
    }

    private void kick(Conn c, int byClientType, int reason) {
        state.online.remove(c);
        JsonObject push = new JsonObject();
        push.addProperty("clientType", byClientType);
        push.addProperty("reason", reason);
        c.send("kickout", 0, 200, push);
        c.close();
    }

    /** Tells each online client of account (but one) which other clients of it are online. */
    private void clientsChanged(String account, Conn except) {
        if (account == null) return;
        for (Conn c : state.online) {
            if (c == except || !c.account.equals(account)) continue;
            JsonArray others = new JsonArray();
            for (Conn d : state.online) {
                if (d != c && d.account.equals(account)) others.add(d.describe());
            }
            JsonObject push = new JsonObject();
            push.add("clients", others);
            c.send("clients", 0, 200, push);
        }
    }

    private List<String> recipientsOf(State.Msg m) {
        return state.recipients(m);
    }

    /** Pushes msg to every online client of its recipients (marking it delivered) and to the sender's other clients. */
    public void deliver(State.Msg msg, Conn from) {
        for (String r : state.recipients(msg)) {
            if (push(r, "msg", State.view(msg, r), null) > 0) state.markDelivered(r, msg.serverId);
        }
        push(msg.fromAccount, "msg", State.view(msg, msg.fromAccount), from);
    }

    /** Tells the online agents about service sessions newly put in the queue. */
    void serviceQueued() {
        List<String> ids;
        synchronized (state) {
            if (state.newServiceSessions.isEmpty()) return;
            ids = new ArrayList<>(state.newServiceSessions);
            state.newServiceSessions.clear();
        }
        for (String id : ids) {
            JsonObject push = new JsonObject();
            push.addProperty("event", "queue");
            push.addProperty("sessionId", id);
            push.addProperty("customer", state.serviceSessions.get(id).customer);
            for (State.Account a : agents()) push(a.account, "serviceSession", push, null);
        }
    }

    private List<State.Account> agents() {
        List<State.Account> list = new ArrayList<>();
        synchronized (state) {
            for (State.Account a : state.accounts.values()) {
                if (a.agent) list.add(a);
            }
        }
        return list;
    }

    /** Pushes to all online clients of account except one; returns how many got it. */
    public int push(String account, String type, JsonObject body, Conn except) {
        int n = 0;
        for (Conn c : state.online) {
            if (c != except && c.account.equals(account)) {
                c.send(type, 0, 200, body);
                n++;
            }
        }
        return n;
    }

    /** Pushes to the online clients of account other than the one logged in with token (the HTTP caller). */
    int pushToOthers(String account, String type, JsonObject body, String token) {
        int n = 0;
        for (Conn c : state.online) {
            if (c.account.equals(account) && (token == null || !token.equals(c.token))) {
                c.send(type, 0, 200, body);
                n++;
            }
        }
        return n;
    }

    private void customNotification(String me, JsonObject body) throws State.Refused {
        int sessionType = (int) Http.num(body, "sessionType", 0);
        String to = Http.str(body, "to");
        List<String> targets = new ArrayList<>();
        if (sessionType == 1) {
            State.Team t;
            synchronized (state) {
                t = state.teams.get(to);
                if (t == null || !t.isMember(me)) throw new State.Refused(801, "not a team member");
                targets.addAll(t.memberAccounts());
            }
            targets.remove(me);
        } else {
            if (state.account(to) == null) throw new State.Refused(404, "no such account");
            targets.add(to);
        }
        State.Notification n = new State.Notification();
        n.from = me;
        n.sessionType = sessionType;
        n.to = to;
        n.content = Http.str(body, "content");
        n.time = System.currentTimeMillis();
        JsonObject push = State.GSON.toJsonTree(n).getAsJsonObject();
        boolean onlineOnly = Http.bool(body, "sendToOnlineUserOnly", true);
        for (String t : targets) {
            if (push(t, "customNotification", push, null) == 0 && !onlineOnly) {
                synchronized (state) {
                    state.pendingNotifications.computeIfAbsent(t, k -> new ArrayList<>()).add(n);
                }
            }
        }
    }

    /** Ends the link sessions logged in with token (logout over HTTP). */
    void closeToken(String account, String token) {
        for (Conn c : state.online) {
            if (c.account.equals(account) && token.equals(c.token)) {
                state.online.remove(c);
                c.close();
            }
        }
    }

    /** Tells the online members of a team that it changed (they re-fetch it through REST). */
    void teamEvent(String teamId, String event, List<String> accounts) {
        JsonObject push = new JsonObject();
        push.addProperty("teamId", teamId);
        push.addProperty("event", event);
        for (String a : accounts) push(a, "team", push, null);
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsString());
        }
        return list;
    }
}
