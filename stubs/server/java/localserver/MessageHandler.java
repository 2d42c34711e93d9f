// Stands in for the IM server's message REST service (which can't be had): the SDK's message sync,
// fetch, find, read receipt reply and read statistic calls (/v1/auth/clientmessagesync,
// /v1/message/*) on the in-memory messages. See PROTOCOL.md section 3b.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageHandler {
    private final ReplacementServer server;
    private final State state;

    MessageHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/v1/auth/clientmessagesync", req -> {
            String me = req.account();
            JsonObject body = req.json();
            List<State.Msg> list = state.messagesBetween(me, number(Http.str(body, "begintime")),
                    number(Http.str(body, "endtime")));
            // Messages handed over here count as delivered.
            for (State.Msg m : list) state.markDelivered(me, m.serverId);
            return msgs(list, me);
        });
        server.route("/v1/message/fetchmessage", req -> {
            String me = req.account();
            JsonObject body = req.json();
            Set<String> sessions = new HashSet<>(strings(body.get("sessionIds")));
            List<State.Msg> matching = new ArrayList<>();
            for (State.Msg m : state.messagesBetween(me, Http.num(body, "beginTime", 0), 0)) {
                if (sessions.isEmpty() || sessions.contains(State.sessionIdFor(m, me))) matching.add(m);
            }
            int offset = (int) Math.max(0, Http.num(body, "offset", 0));
            int limit = (int) Http.num(body, "limit", 0);
            if (limit <= 0) limit = 100;
            List<State.Msg> page = matching.subList(Math.min(offset, matching.size()),
                    Math.min(matching.size(), offset + limit));
            return msgs(page, me);
        });
        server.route("/v1/message/findmessage", req -> {
            String me = req.account();
            List<State.Msg> found = new ArrayList<>();
            for (String uuid : strings(req.json().get("uuids"))) {
                State.Msg m = state.messageByUuid(uuid);
                if (m != null && (state.visible(m, me) || state.forwardedTo(uuid, me))) found.add(m);
            }
            return msgs(found, me);
        });
        server.route("/v1/message/msgreceiptreply", req -> {
            String me = req.account();
            JsonObject body = req.json();
            State.Msg m = state.messageByUuid(Http.str(body, "msgUUID"));
            JsonObject o = new JsonObject();
            if (m == null || !state.visible(m, me)) {
                o.addProperty("code", 404);
                return Http.json(o);
            }
            if (m.sessiontype == 1) {
                List<Long> ids = new ArrayList<>();
                ids.add(m.serverId);
                if (!state.teamRead(me, m.to, ids).isEmpty()) {
                    List<List<String>> stat = state.readStat(m.serverId);
                    JsonObject push = new JsonObject();
                    push.addProperty("teamId", m.to);
                    push.addProperty("serverId", m.serverId);
                    push.addProperty("uuid", m.uuid);
                    push.addProperty("readCount", stat.get(0).size());
                    push.addProperty("unreadCount", stat.get(1).size());
                    server.link().push(m.fromAccount, "teamReceipt", push, null);
                }
            } else if (!me.equals(m.fromAccount)) {
                state.clearUnread(me, 0, m.fromAccount);
                JsonObject push = new JsonObject();
                push.addProperty("sessionId", me);
                push.addProperty("time", m.time);
                push.addProperty("uuid", m.uuid);
                server.link().push(m.fromAccount, "receipt", push, null);
            }
            o.addProperty("code", 0);
            return Http.json(o);
        });
        server.route("/v1/message/audiototext", req -> {
            req.account();
            throw new State.Refused(414, "speech recognition not available");
        });
        server.route("/v1/message/msgreadstatistic", req -> {
            String me = req.account();
            State.Msg m = state.messageByUuid(Http.str(req.json(), "msgUUID"));
            if (m == null || m.sessiontype != 1 || !state.visible(m, me)) throw new State.Refused(404, "no such team message");
            List<List<String>> stat = state.readStat(m.serverId);
            JsonObject o = new JsonObject();
            o.add("readedUsers", State.GSON.toJsonTree(stat.get(0)));
            o.add("unreadUsers", State.GSON.toJsonTree(stat.get(1)));
            JsonObject ext = new JsonObject();
            ext.addProperty("readedusers", names(stat.get(0)));
            ext.addProperty("unreadusers", names(stat.get(1)));
            o.addProperty("ext", ext.toString());
            return Http.json(o);
        });
    }

    private String names(List<String> accounts) {
        StringBuilder sb = new StringBuilder();
        for (String a : accounts) {
            State.Account acc = state.account(a);
            if (sb.length() > 0) sb.append(',');
            sb.append(acc == null || acc.name == null ? a : acc.name);
        }
        return sb.toString();
    }

    private static Http.Resp msgs(List<State.Msg> list, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("msgs", State.view(list, me));
        return Http.json(o);
    }

    private static long number(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsString());
        }
        return list;
    }
}
