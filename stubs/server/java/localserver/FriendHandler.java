// Stands in for the friend service of the app's servers (which can't be had): friend applications
// (the app's customcmd actions friend.apply.request/list/submit) and the SDK's friend list calls
// (/v1/friend/*). See PROTOCOL.md section 3e.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class FriendHandler {
    private final ReplacementServer server;
    private final State state;
    private long nextApply = 1;

    /** One friend call on an entry of me (the other account named in the request). */
    interface Change {
        void apply(State.Friend f, JsonObject req);
    }

    FriendHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.customCmd("friend.apply.request", this::request);
        server.customCmd("friend.apply.list", this::list);
        server.customCmd("friend.apply.submit", this::submit);
        server.route("/v1/friend/fetchfriends", req -> {
            String me = req.account();
            long since = Http.num(req.json(), "updatetime", 0);
            JsonArray list = new JsonArray();
            synchronized (state) {
                for (State.Friend f : state.friends.getOrDefault(me, new HashMap<>()).values()) {
                    if (f.updatetime > since) list.add(State.GSON.toJsonTree(f));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("friends", list);
            return Http.json(o);
        });
        change("friendkickmember", (f, req) -> f.flag = 0, true);
        change("friendupdatealias", (f, req) -> f.alias = Http.str(req, "alias"), false);
        change("friendaddtoblacklist", (f, req) -> f.bits |= 1, false);
        change("friendremovefromblacklist", (f, req) -> f.bits &= ~1L, false);
        change("friendclosemsgnotify", (f, req) -> f.bits |= 2, false);
        change("friendopenmsgnotify", (f, req) -> f.bits &= ~2L, false);
    }

    /** Pending applications to account (the contacts page badge). */
    int pending(String account) {
        int n = 0;
        synchronized (state) {
            for (State.FriendApply a : state.friendApplies) {
                if (a.to.equals(account) && a.status == 0) n++;
            }
        }
        return n;
    }

    private void change(String name, Change change, boolean bothSides) {
        server.route("/v1/friend/" + name, req -> {
            String me = req.account();
            JsonObject body = req.json();
            String other = Http.str(body, "account");
            JsonObject o = new JsonObject();
            synchronized (state) {
                State.Friend f = other == null ? null : state.friends.getOrDefault(me, new HashMap<>()).get(other.toLowerCase());
                if (f == null || f.flag == 0) {
                    o.addProperty("code", 404);
                    return Http.json(o);
                }
                change.apply(f, body);
                f.updatetime = System.currentTimeMillis();
                if (bothSides) {
                    State.Friend back = state.friends.getOrDefault(f.account, new HashMap<>()).get(me);
                    if (back != null) {
                        change.apply(back, body);
                        back.updatetime = f.updatetime;
                    }
                }
            }
            JsonObject push = new JsonObject();
            push.addProperty("event", name);
            push.addProperty("account", other);
            server.link().push(me, "friend", push, null);
            if (bothSides) {
                JsonObject back = new JsonObject();
                back.addProperty("event", name);
                back.addProperty("account", me);
                server.link().push(other.toLowerCase(), "friend", back, null);
            }
            o.addProperty("code", 0);
            return Http.json(o);
        });
    }

    private Http.Resp request(String me, String body, Http.Req req) {
        String to = body == null ? null : body.trim().toLowerCase();
        synchronized (state) {
            State.Account a = state.account(me);
            if (!a.realName) return Http.fail(103, "未实名认证");
            if (to == null || state.account(to) == null) return Http.fail(404, "用户不存在");
            if (to.equals(me)) return Http.fail(414, "不能添加自己");
            State.Friend f = state.friends.getOrDefault(me, new HashMap<>()).get(to);
            if (f != null && f.flag == 1) return Http.fail(104, "已经是好友");
            State.FriendApply apply = null;
            for (State.FriendApply x : state.friendApplies) {
                if (x.from.equals(me) && x.to.equals(to) && x.status == 0) apply = x;
            }
            if (apply == null) {
                apply = new State.FriendApply();
                apply.uri = "fa" + (nextApply++);
                apply.from = me;
                apply.to = to;
                state.friendApplies.add(apply);
            }
            apply.createDate = System.currentTimeMillis();
            JsonObject push = new JsonObject();
            push.addProperty("event", "apply");
            push.addProperty("account", me);
            server.link().push(to, "friend", push, null);
            return Http.ok(apply.uri);
        }
    }

    /** The result is the JSON text of FriendApplyListModel: todos (to me, pending) and history. */
    private Http.Resp list(String me, String body, Http.Req req) {
        JsonArray todos = new JsonArray();
        JsonArray history = new JsonArray();
        synchronized (state) {
            for (int i = state.friendApplies.size() - 1; i >= 0; i--) {
                State.FriendApply a = state.friendApplies.get(i);
                boolean in = a.to.equals(me);
                if (!in && !a.from.equals(me)) continue;
                String other = in ? a.from : a.to;
                JsonObject o = new JsonObject();
                o.addProperty("uri", a.uri);
                o.addProperty("userId", other);
                o.addProperty("name", state.account(other).name);
                o.addProperty("direct", in ? "in" : "out");
                o.addProperty("status", a.status);
                o.addProperty("create_date", a.createDate);
                (in && a.status == 0 ? todos : history).add(o);
            }
        }
        JsonObject result = new JsonObject();
        result.add("todos", todos);
        result.add("history", history);
        return Http.ok(result.toString());
    }

    private Http.Resp submit(String me, String body, Http.Req httpReq) {
        JsonObject req = body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String action = Http.str(req, "action");
        synchronized (state) {
            State.FriendApply apply = null;
            for (State.FriendApply a : state.friendApplies) {
                if (a.uri.equals(Http.str(req, "uri"))) apply = a;
            }
            if (apply == null || !apply.to.equals(me)) return Http.fail(404, "申请不存在");
            if (apply.status != 0) return Http.fail(105, "申请已处理");
            if ("agree".equals(action)) {
                apply.status = 1;
                state.befriend(apply.from, apply.to);
            } else {
                apply.status = 2;
            }
            JsonObject push = new JsonObject();
            push.addProperty("event", apply.status == 1 ? "agree" : "refuse");
            push.addProperty("account", me);
            server.link().push(apply.from, "friend", push, null);
            if (apply.status == 1) {
                // my friend list changed too: my clients fetch it again
                JsonObject mine = new JsonObject();
                mine.addProperty("event", "agree");
                mine.addProperty("account", apply.from);
                server.link().push(me, "friend", mine, null);
            }
            return Http.ok(apply.status == 1 ? "agree" : "refuse");
        }
    }

}
