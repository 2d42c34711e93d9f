// Stands in for the IM server's team REST service (which can't be had): the calls of the SDK's
// TeamRetrofitService (/v1/team/*, /ucwebservice/groupchat/*solitaire) on the in-memory teams.
// See PROTOCOL.md section 3.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeamHandler {
    private final ReplacementServer server;
    private final State state;
    /** groupSolitaireId -> solitaire (a SolitaireModel JSON object). */
    private final Map<String, JsonObject> solitaires = new LinkedHashMap<>();
    private long nextSolitaire = 1;

    /** One team call: the acting account, the request body, the answer to fill. */
    interface Call {
        void run(String me, JsonObject req, JsonObject answer) throws State.Refused;
    }

    TeamHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        on("createteam", this::create);
        on("fetchteams", (me, req, a) -> {
            JsonArray teams = new JsonArray();
            for (State.Team t : state.teams.values()) {
                if (t.valid && t.isMember(me)) teams.add(team(t, me));
            }
            a.add("teams", teams);
        });
        on("fetchteamcategory", (me, req, a) -> {
            JsonArray teams = new JsonArray();
            for (State.Team t : state.teams.values()) {
                if (t.valid && t.isMember(me)) teams.add(team(t, me));
            }
            a.add("teams", teams);
        });
        on("fetchteaminfo", (me, req, a) -> a.add("team", team(existing(req), me)));
        on("fetchteammembers", (me, req, a) -> {
            State.Team t = existing(req);
            if (!t.isMember(me)) throw new State.Refused(801, "not a team member");
            long since = Http.num(req, "updatetime", 0);
            JsonArray users = new JsonArray();
            for (State.Member m : t.members.values()) {
                if (m.valid || m.timetag > since) users.add(user(t, m));
            }
            a.add("users", users);
        });
        on("teaminvitemember", (me, req, a) -> {
            State.Team t = member(req, me);
            // Invite mode (field 21): 0 = managers only; unset or 1 = every member.
            if ("0".equals(t.fields.get("21")) && t.members.get(me).type == 0) throw new State.Refused(802, "no permission");
            JsonArray users = new JsonArray();
            for (String acc : accounts(req.get("members"))) {
                if (state.account(acc) == null) throw new State.Refused(404, "no such account " + acc);
            }
            for (JsonElement e : arr(req.get("members"))) {
                String acc = accountOf(e);
                if (t.isMember(acc)) continue;
                State.Member m = addMember(t, acc, 0);
                if (e.isJsonObject()) m.kindType = (int) Http.num(e.getAsJsonObject(), "kindType", 0);
                users.add(user(t, m));
            }
            touch(t);
            a.add("users", users);
            server.link().teamEvent(t.teamId, "invite", t.memberAccounts());
        });
        on("teamkickmember", (me, req, a) -> {
            State.Team t = manager(req, me);
            List<String> kicked = new ArrayList<>();
            for (String acc : accounts(req.get("members"))) {
                State.Member m = t.members.get(acc);
                if (m == null || !m.valid) continue;
                if (m.type == 1 || (m.type == 2 && t.members.get(me).type != 1)) {
                    throw new State.Refused(802, "no permission");
                }
                m.valid = false;
                m.timetag = state.tick();
                kicked.add(acc);
            }
            touch(t);
            List<String> told = t.memberAccounts();
            told.addAll(kicked);
            server.link().teamEvent(t.teamId, "kick", told);
        });
        on("quitteam", (me, req, a) -> {
            State.Team t = member(req, me);
            if (t.members.get(me).type == 1) throw new State.Refused(802, "the owner cannot quit");
            t.members.get(me).valid = false;
            t.members.get(me).timetag = state.tick();
            touch(t);
            List<String> told = t.memberAccounts();
            told.add(me);
            server.link().teamEvent(t.teamId, "quit", told);
        });
        on("dismissteam", (me, req, a) -> {
            State.Team t = owner(req, me);
            List<String> told = t.memberAccounts();
            t.valid = false;
            touch(t);
            server.link().teamEvent(t.teamId, "dismiss", told);
        });
        on("teamtransfer", (me, req, a) -> {
            State.Team t = owner(req, me);
            String to = Http.str(req, "userId");
            if (!t.isMember(to)) throw new State.Refused(801, "not a team member");
            t.members.get(me).type = 0;
            t.members.get(to).type = 1;
            t.owner = to;
            t.members.get(me).timetag = t.members.get(to).timetag = state.tick();
            touch(t);
            JsonArray users = new JsonArray();
            users.add(user(t, t.members.get(me)));
            users.add(user(t, t.members.get(to)));
            a.add("users", users);
            server.link().teamEvent(t.teamId, "transfer", t.memberAccounts());
        });
        on("teamaddmanagers", (me, req, a) -> managers(me, req, a, 2));
        on("teamremovemanagers", (me, req, a) -> managers(me, req, a, 0));
        on("teammute", (me, req, a) -> {
            State.Team t = manager(req, me);
            t.bits = Http.num(req, "bits", 0);
            update(t, me, a);
        });
        on("teammutemember", (me, req, a) -> muteMember(me, req, true));
        on("teamrelievemutemember", (me, req, a) -> muteMember(me, req, false));
        on("teamupdatename", (me, req, a) -> {
            State.Team t = updater(req, me, "23");
            t.name = Http.str(req, "name");
            update(t, me, a);
        });
        on("teamupdateintroduce", (me, req, a) -> {
            State.Team t = updater(req, me, "23");
            t.introduce = Http.str(req, "introduce");
            update(t, me, a);
        });
        on("teamupdateannouncement", (me, req, a) -> {
            State.Team t = manager(req, me);
            t.announcement = Http.str(req, "announcement");
            update(t, me, a);
        });
        on("teamupdateicon", (me, req, a) -> {
            State.Team t = updater(req, me, "23");
            t.icon = Http.str(req, "url");
            update(t, me, a);
        });
        on("teamupdateextension", (me, req, a) -> {
            State.Team t = updater(req, me, "24");
            t.extension = Http.str(req, "extension");
            update(t, me, a);
        });
        on("teamupdatemembernick", (me, req, a) -> {
            State.Team t = member(req, me);
            String target = Http.str(req, "userId");
            if (target == null) target = me;
            if (!target.equals(me) && t.members.get(me).type == 0) throw new State.Refused(802, "no permission");
            if (!t.isMember(target)) throw new State.Refused(801, "not a team member");
            t.members.get(target).teamNick = Http.str(req, "nick");
            t.members.get(target).timetag = state.tick();
            touch(t);
            server.link().teamEvent(t.teamId, "update", t.memberAccounts());
        });
        on("teamchangetoadvance", (me, req, a) -> {
            State.Team t = owner(req, me);
            t.type = 1;
            update(t, me, a);
            // TeamServiceImpl reads this path's success as code 200 (the others as 0).
            a.addProperty("successCode", 200);
        });
        server.link().on("teamApplyJoin", this::applyJoin);
        server.link().on("teamApplyReply", this::applyReply);
        server.link().on("teamInviteReply", (me, body) -> {
            // Invitations add the members at once (teaminvitemember), so none waits for a reply.
            throw new State.Refused(404, "no pending invitation");
        });
        server.link().on("teamUpdateMember", this::updateMember);
        server.link().on("teamUpdateFields", this::updateFields);
        server.route("/ucwebservice/groupchat/addsolitaire", req -> solitaire(req, "add"));
        server.route("/ucwebservice/groupchat/joinsolitaire", req -> solitaire(req, "join"));
        server.route("/ucwebservice/groupchat/getsolitaire", req -> solitaire(req, "get"));
    }

    private void on(String name, Call call) {
        server.route("/v1/team/" + name, req -> {
            String me = req.account();
            JsonObject body = req.json();
            JsonObject answer = new JsonObject();
            JsonObject infos = new JsonObject();
            answer.add("infos", infos);
            try {
                synchronized (state) {
                    call.run(me, body, answer);
                }
                JsonElement success = answer.remove("successCode");
                answer.addProperty("code", success == null ? 0 : success.getAsInt());
                infos.addProperty("rstcode", "0");
            } catch (State.Refused r) {
                answer.addProperty("code", r.code);
                answer.addProperty("message", r.getMessage());
                infos.addProperty("rstcode", String.valueOf(r.code));
            }
            return Http.json(answer);
        });
    }

    private void create(String me, JsonObject req, JsonObject a) throws State.Refused {
        if (!state.account(me).realName) throw new State.Refused(103, "未实名认证");
        String name = Http.str(req, "name");
        if (name == null || name.trim().isEmpty()) throw new State.Refused(414, "no team name");
        String id = Http.str(req, "teamId");
        if (id == null || id.isEmpty()) id = state.newTeamId();
        if (state.teams.containsKey(id)) throw new State.Refused(414, "team exists");
        for (String acc : accounts(req.get("members"))) {
            if (state.account(acc) == null) throw new State.Refused(404, "no such account " + acc);
        }
        State.Team t = new State.Team();
        t.teamId = id;
        t.name = name;
        t.type = (int) Http.num(req, "type", 0);
        t.owner = me;
        t.extension = Http.str(req, "extension");
        t.createTime = state.tick();
        addMember(t, me, 1);
        for (JsonElement e : arr(req.get("members"))) {
            String acc = accountOf(e);
            if (acc == null || t.isMember(acc)) continue;
            State.Member m = addMember(t, acc, 0);
            if (e.isJsonObject()) m.kindType = (int) Http.num(e.getAsJsonObject(), "kindType", 0);
        }
        touch(t);
        state.teams.put(id, t);
        a.add("team", team(t, me));
        server.link().teamEvent(id, "create", t.memberAccounts());
    }

    private void managers(String me, JsonObject req, JsonObject a, int type) throws State.Refused {
        State.Team t = owner(req, me);
        JsonArray users = new JsonArray();
        for (String acc : accounts(req.get("userIds"))) {
            State.Member m = t.members.get(acc);
            if (m == null || !m.valid) throw new State.Refused(801, "not a team member " + acc);
            if (m.type == 1) continue;
            m.type = type;
            m.timetag = state.tick();
            users.add(user(t, m));
        }
        touch(t);
        a.add("users", users);
        server.link().teamEvent(t.teamId, "update", t.memberAccounts());
    }

    private void muteMember(String me, JsonObject req, boolean mute) throws State.Refused {
        State.Team t = manager(req, me);
        State.Member m = t.members.get(Http.str(req, "userId"));
        if (m == null || !m.valid) throw new State.Refused(801, "not a team member");
        if (m.type == 1) throw new State.Refused(802, "no permission");
        m.mute = mute;
        m.timetag = state.tick();
        touch(t);
        server.link().teamEvent(t.teamId, "update", t.memberAccounts());
    }

    private void update(State.Team t, String me, JsonObject a) {
        touch(t);
        a.add("team", team(t, me));
        server.link().teamEvent(t.teamId, "update", t.memberAccounts());
    }

    private State.Member addMember(State.Team t, String account, int type) {
        State.Member m = t.members.get(account);
        if (m == null) {
            m = new State.Member();
            m.account = account;
            t.members.put(account, m);
        }
        m.type = type;
        m.valid = true;
        m.mute = false;
        m.joinTime = m.timetag = state.tick();
        return m;
    }

    private void touch(State.Team t) {
        t.timetag = state.tick();
    }

    private State.Team existing(JsonObject req) throws State.Refused {
        State.Team t = state.teams.get(Http.str(req, "teamId"));
        if (t == null || !t.valid) throw new State.Refused(803, "no such team");
        return t;
    }

    private State.Team member(JsonObject req, String me) throws State.Refused {
        State.Team t = existing(req);
        if (!t.isMember(me)) throw new State.Refused(801, "not a team member");
        return t;
    }

    private State.Team manager(JsonObject req, String me) throws State.Refused {
        State.Team t = member(req, me);
        if (t.members.get(me).type == 0) throw new State.Refused(802, "no permission");
        return t;
    }

    /** Update mode (field 23, 24 for the extension): 1 = every member; unset or 0 = managers only. */
    private State.Team updater(JsonObject req, String me, String modeField) throws State.Refused {
        State.Team t = member(req, me);
        if (!"1".equals(t.fields.get(modeField)) && t.members.get(me).type == 0) throw new State.Refused(802, "no permission");
        return t;
    }

    /** Join application (link teamApplyJoin): verify type (field 16) 0 joins at once, 1 (default) waits for a manager (808), 2 refuses. */
    private JsonObject applyJoin(String me, JsonObject body) throws State.Refused {
        List<String> managers = new ArrayList<>();
        JsonObject answer = new JsonObject();
        State.Team t;
        boolean joined;
        synchronized (state) {
            t = existing(body);
            if (t.isMember(me)) throw new State.Refused(809, "already a member");
            String verify = t.fields.getOrDefault("16", "1");
            if ("2".equals(verify)) throw new State.Refused(802, "the team takes no applications");
            joined = "0".equals(verify);
            if (joined) {
                addMember(t, me, 0);
                touch(t);
            } else {
                t.applications.put(me, Http.str(body, "postscript"));
                for (State.Member m : t.members.values()) {
                    if (m.valid && m.type != 0) managers.add(m.account);
                }
            }
            answer.add("team", team(t, me));
        }
        if (joined) {
            server.link().teamEvent(t.teamId, "invite", t.memberAccounts());
            return answer;
        }
        JsonObject push = new JsonObject();
        push.addProperty("teamId", t.teamId);
        push.addProperty("event", "apply");
        push.addProperty("account", me);
        push.addProperty("postscript", Http.str(body, "postscript"));
        for (String m : managers) server.link().push(m, "team", push, null);
        throw new State.Refused(808, "application sent", answer);
    }

    /** A manager accepts or rejects a pending join application (link teamApplyReply). */
    private JsonObject applyReply(String me, JsonObject body) throws State.Refused {
        String account = String.valueOf(Http.str(body, "account")).toLowerCase();
        boolean accept = Http.bool(body, "accept", false);
        State.Team t;
        synchronized (state) {
            t = manager(body, me);
            if (!t.applications.containsKey(account)) throw new State.Refused(404, "no such application");
            t.applications.remove(account);
            if (accept && !t.isMember(account)) {
                addMember(t, account, 0);
                touch(t);
            }
        }
        if (accept) {
            server.link().teamEvent(t.teamId, "invite", t.memberAccounts());
        } else {
            JsonObject push = new JsonObject();
            push.addProperty("teamId", t.teamId);
            push.addProperty("event", "reject");
            push.addProperty("reason", Http.str(body, "reason"));
            server.link().push(account, "team", push, null);
        }
        return new JsonObject();
    }

    /** Nick/custom of a member (link teamUpdateMember): one's own, or another's nick by a manager. */
    private JsonObject updateMember(String me, JsonObject body) throws State.Refused {
        State.Team t;
        synchronized (state) {
            t = member(body, me);
            boolean self = Http.bool(body, "self", false);
            String target = self ? me : String.valueOf(Http.str(body, "account")).toLowerCase();
            if (!self && !target.equals(me) && t.members.get(me).type == 0) throw new State.Refused(802, "no permission");
            if (!t.isMember(target)) throw new State.Refused(801, "not a team member");
            State.Member m = t.members.get(target);
            if (body.has("nick")) m.teamNick = Http.str(body, "nick");
            if (body.has("custom") && target.equals(me)) m.custom = Http.str(body, "custom");
            m.timetag = state.tick();
            touch(t);
        }
        server.link().teamEvent(t.teamId, "update", t.memberAccounts());
        return new JsonObject();
    }

    /** Other team fields by number (link teamUpdateFields); managers only, 3/14/15/18/20/100 also set the team's own values. */
    private JsonObject updateFields(String me, JsonObject body) throws State.Refused {
        JsonObject answer = new JsonObject();
        State.Team t;
        synchronized (state) {
            t = manager(body, me);
            JsonElement f = body.get("fields");
            if (f != null && f.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : f.getAsJsonObject().entrySet()) {
                    String v = e.getValue().isJsonNull() ? null : e.getValue().getAsString();
                    switch (e.getKey()) {
                        case "3": t.name = v; break;
                        case "14": t.introduce = v; break;
                        case "15": t.announcement = v; break;
                        case "18": t.extension = v; break;
                        case "20": t.icon = v; break;
                        case "100": t.bits = "1".equals(v) ? (t.bits | 1) : (t.bits & ~1L); break;
                        default: t.fields.put(e.getKey(), v);
                    }
                }
            }
            touch(t);
            answer.add("team", team(t, me));
        }
        server.link().teamEvent(t.teamId, "update", t.memberAccounts());
        return answer;
    }

    private State.Team owner(JsonObject req, String me) throws State.Refused {
        State.Team t = member(req, me);
        if (t.members.get(me).type != 1) throw new State.Refused(802, "no permission");
        return t;
    }

    JsonObject team(State.Team t, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.teamId);
        o.addProperty("teamId", t.teamId);
        o.addProperty("name", t.name);
        o.addProperty("teamType", t.type);
        o.addProperty("type", t.type);
        o.addProperty("owner", t.owner);
        o.addProperty("creator", t.owner);
        o.addProperty("icon", t.icon);
        o.addProperty("announcement", t.announcement);
        o.addProperty("introduce", t.introduce);
        o.addProperty("extension", t.extension);
        o.addProperty("bits", t.bits);
        o.addProperty("mute", (t.bits & 1) != 0);
        o.addProperty("memberCount", t.memberAccounts().size());
        o.addProperty("createTime", t.createTime);
        o.addProperty("timetag", t.timetag);
        o.addProperty("valid", t.valid ? 1 : 0);
        o.addProperty("memberFlag", t.isMember(me) ? 1 : 0);
        o.add("fields", State.GSON.toJsonTree(t.fields));
        return o;
    }

    JsonObject user(State.Team t, State.Member m) {
        JsonObject u = new JsonObject();
        State.Account acc = state.account(m.account);
        u.addProperty("username", m.account);
        u.addProperty("nickname", acc == null ? m.account : acc.name);
        JsonObject o = new JsonObject();
        o.add("user", u);
        o.addProperty("teamId", t.teamId);
        o.addProperty("kindType", m.kindType);
        o.addProperty("type", m.type);
        // As a protobuf string field: an unset nick is "".
        o.addProperty("teamNick", m.teamNick == null ? "" : m.teamNick);
        o.addProperty("bits", m.bits);
        o.addProperty("valid", m.valid ? 1 : 0);
        o.addProperty("joinTime", m.joinTime);
        o.addProperty("custom", m.custom);
        o.addProperty("mute", m.mute);
        o.addProperty("timetag", m.timetag);
        return o;
    }

    private static JsonArray arr(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The account of a TeamUser ({"user":{"username"}}) or a plain string. */
    private static String accountOf(JsonElement e) {
        if (e.isJsonPrimitive()) return e.getAsString().toLowerCase();
        JsonObject o = e.getAsJsonObject();
        JsonElement user = o.get("user");
        String acc = user != null && user.isJsonObject() ? Http.str(user.getAsJsonObject(), "username") : Http.str(o, "username");
        return acc == null ? null : acc.toLowerCase();
    }

    private static List<String> accounts(JsonElement e) {
        List<String> list = new ArrayList<>();
        for (JsonElement x : arr(e)) {
            String acc = accountOf(x);
            if (acc != null) list.add(acc);
        }
        return list;
    }

    private Http.Resp solitaire(Http.Req httpReq, String op) throws State.Refused {
        String me = httpReq.account();
        JsonObject req = httpReq.json();
        JsonObject answer = new JsonObject();
        synchronized (state) {
            String teamId = Http.str(req, "teamId");
            State.Team t = state.teams.get(teamId);
            if (t == null || !t.isMember(me)) {
                answer.addProperty("code", 801);
                return Http.json(answer);
            }
            JsonObject s;
            if ("add".equals(op)) {
                s = new JsonObject();
                String id = "s" + (nextSolitaire++);
                s.addProperty("groupSolitaireId", id);
                s.addProperty("teamId", teamId);
                s.addProperty("groupId", teamId);
                s.addProperty("fromAccount", me);
                s.addProperty("initiatorUserid", me);
                s.addProperty("initiatorUsername", state.account(me).name);
                for (String f : new String[]{"solitaireTitle", "solitaireSubTitle", "solitaireExample"}) {
                    s.addProperty(f, Http.str(req, f));
                }
                s.add("solitaireInfos", new JsonArray());
                solitaires.put(id, s);
                join(s, me, req);
            } else {
                s = solitaires.get(Http.str(req, "groupSolitaireId"));
                if (s == null || !teamId.equals(Http.str(s, "teamId"))) {
                    answer.addProperty("code", 404);
                    return Http.json(answer);
                }
                if ("join".equals(op)) join(s, me, req);
            }
            answer.addProperty("code", 200);
            answer.add("result", s);
        }
        return Http.json(answer);
    }

    /** Replaces me's entries in the solitaire by the ones of the request (those naming me or no one). */
    private void join(JsonObject s, String me, JsonObject req) {
        JsonArray infos = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("solitaireInfos")) {
            if (!me.equals(Http.str(e.getAsJsonObject(), "solitaireUserid"))) infos.add(e);
        }
        for (JsonElement e : arr(req.get("solitaireInfos"))) {
            JsonObject info = e.getAsJsonObject();
            String user = Http.str(info, "solitaireUserid");
            if (user != null && !user.equals(me)) continue;
            JsonObject copy = info.deepCopy();
            copy.addProperty("solitaireUserid", me);
            copy.addProperty("groupSolitaireId", Http.str(s, "groupSolitaireId"));
            copy.addProperty("solitaireTime", System.currentTimeMillis());
            infos.add(copy);
        }
        s.add("solitaireInfos", infos);
        java.util.Set<String> users = new java.util.HashSet<>();
        for (JsonElement e : infos) users.add(Http.str(e.getAsJsonObject(), "solitaireUserid"));
        s.addProperty("joinNumber", users.size());
    }
}
