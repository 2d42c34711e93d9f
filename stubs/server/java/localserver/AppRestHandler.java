// Stands in for the app's own REST server (which can't be had): the RetrofitService calls of the
// start chain (organizations, SMS code, tab setting, permissions, "me" page, contacts page
// counters, switching the organization), answered from the in-memory state as BaseResponse JSON.
// More areas go in handler classes beside this one, registered in ReplacementServer.listen.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.TimeUnit;

public class AppRestHandler {
    private final ReplacementServer server;
    private final State state;

    AppRestHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/api/v1/uccall/smslogin/sendLoginSms", this::sendLoginSms);
        // With a type (102 partners, 104 customers) the caller's partner lists; without, its organizations.
        server.route("/ucwebservice/openapi/internal/user/domains", req -> {
            if (req.param("type") != null) return server.ally.allyDomains(req);
            String me = req.account();
            tellCurrentDomain(me);
            return Http.ok(domains(me));
        });
        server.route("/ucwebservice/openapi/internal/user/permission/get", this::permission);
        server.route("/ucwebservice/openapi/internal/menu/get", req -> {
            req.account();
            return Http.ok(tabs());
        });
        server.route("/ucwebservice/openapi/internal/role/roleType", this::roleType);
        server.route("/ucloud-backfrontend/api-front/v1/user/get", this::mineInfo);
        server.route("/v1/auth/customcmd", this::customCmd);
        server.customCmd("changeuserdomain", this::changeUserDomain);
        server.route("/ucloud-backfrontend/api-front/v1/board/getRoleList", req -> {
            req.account();
            return Http.ok(state.boardRoles.deepCopy());
        });
        server.route("/ucloud-backfrontend/api-front/v1/board/userRoleQuery", req -> {
            String me = req.account();
            synchronized (state) {
                JsonObject role = boardRole(state.boardRoles, state.account(me).boardRole);
                return Http.ok(role == null ? com.google.gson.JsonNull.INSTANCE : role.deepCopy());
            }
        });
        server.route("/ucloud-backfrontend/api-front/v1/board/userRoleSave", this::saveBoardRole);
        server.route("/ucwebservice/openapi/internal/menu/count", this::menuCount);
        server.route("/ucloud-backfrontend/api/prompt", req -> {
            String me = req.account();
            JsonObject prompt = new JsonObject();
            JsonObject badge = new JsonObject();
            badge.addProperty("friend.apply", server.friends.pending(me));
            prompt.add("badge", badge);
            prompt.add("popup", new JsonArray());
            return Http.ok(prompt);
        });
        server.route("/ucloud-backfrontend/personal/banner", req -> {
            req.account();
            // The app reads only the web links of mall orders, favourites, cart and membership; the
            // server holds none, so the Me page takes its own ways (favourites session, member mini program).
            return Http.ok(new JsonObject());
        });
        server.route("/ucloud-cmsfront/article/message/v3.1.4/unReadCount", req -> {
            // the unread dynamic messages of the caller (ArticleUnReadCount)
            JsonObject o = new JsonObject();
            o.addProperty("unReadMessageCount", server.dynamics.unread(req.account()));
            return Http.ok(o);
        });
    }

    /** Sends (records) a login code; with checkPhone the phone must belong to an account. */
    private Http.Resp sendLoginSms(Http.Req req) {
        String phone = req.param("phone");
        JsonObject o = new JsonObject();
        if (phone == null || !phone.matches("1\\d{10}")) {
            o.addProperty("result", false);
            o.addProperty("message", "手机号格式不正确");
        } else if (Boolean.parseBoolean(req.param("checkPhone")) && state.accountByMobile(phone) == null) {
            o.addProperty("result", false);
            o.addProperty("message", "该手机号未注册");
        } else {
            String code = state.sendSmsCode(phone);
            System.out.println("replacement server: SMS code for " + phone + ": " + code);
            o.addProperty("result", true);
            o.addProperty("message", "验证码已发送");
        }
        return Http.json(o);
    }

    /** The organizations the account belongs to (JoinedOrganizeModel list). */
    JsonArray domains(String account) {
        JsonArray list = new JsonArray();
        synchronized (state) {
            State.Account a = state.account(account);
            for (String uri : a.domains) {
                State.Domain d = state.domains.get(uri);
                if (d == null) continue;
                JsonObject o = State.domainView(d, account);
                o.addProperty("asname", d.asname != null ? d.asname : d.domainName);
                o.addProperty("franchiseeAdmin", false);
                o.addProperty("isPersonal", false);
                o.addProperty("workNum", a.account);
                // its departments there (the root is the organization itself) and its duty if the organization has it
                JsonArray depts = new JsonArray();
                for (String id : a.departs) {
                    State.Depart p = state.departs.get(id);
                    if (p != null && uri.equals(p.domain) && !"0".equals(p.pid)) depts.add(p.name);
                }
                o.add("depts", depts);
                JsonArray dutys = new JsonArray();
                if (a.duty != null && server.orgAdmin.duty(uri, a.duty) != null) dutys.add(a.duty);
                o.add("dutys", dutys);
                list.add(o);
            }
        }
        return list;
    }

    private Http.Resp permission(Http.Req req) throws State.Refused {
        String account = req.account();
        JsonObject o = new JsonObject();
        synchronized (state) {
            State.Account a = state.account(account);
            String current = OrgAdminHandler.currentDomain(state, account);
            State.Domain d = current == null ? null : state.domains.get(current);
            java.util.List<String> codes = new java.util.ArrayList<>(a.permissions);
            if (d != null && d.admins.contains(account)) codes.addAll(java.util.Arrays.asList(OrgAdminHandler.ADMIN_PERMISSIONS));
            o.add("permissions", State.GSON.toJsonTree(codes));
            o.addProperty("manager", d != null && d.admins.contains(account));
        }
        return Http.ok(o);
    }

    /** 1 = administrator of the organization, 0 = member; refused for an organization the user is not in. */
    private Http.Resp roleType(Http.Req req) throws State.Refused {
        req.account();
        String username = req.param("username");
        String domain = req.param("fkdomain");
        synchronized (state) {
            State.Account a = state.account(username);
            State.Domain d = state.domains.get(domain);
            if (a == null || d == null || !a.domains.contains(domain)) return Http.fail(404, "not a member");
            return Http.ok(d.admins.contains(a.account) ? 1 : 0);
        }
    }

    /** The tab setting of the main screen, as configured in the server's data ("tabs"). */
    JsonObject tabs() {
        JsonObject o = new JsonObject();
        o.addProperty("version", state.tabsVersion);
        o.add("tabs", state.tabs.deepCopy());
        return o;
    }

    private Http.Resp mineInfo(Http.Req req) throws State.Refused {
        String me = req.account();
        String username = req.param("username");
        JsonObject result = new JsonObject();
        synchronized (state) {
            State.Account a = state.account(username == null || username.isEmpty() ? me : username);
            if (a == null) return Http.fail(404, "no such account");
            JsonObject user = State.userView(a);
            user.addProperty("introduce", "");
            user.addProperty("authentication", a.realName);
            user.add("domains", domains(a.account));
            result.add("user", user);
            JsonObject count = new JsonObject();
            // The server holds no follower relations yet, so only friends and own dynamics are counted.
            int friends = 0;
            for (State.Friend f : state.friends.getOrDefault(a.account, new java.util.HashMap<>()).values()) {
                if (f.flag == 1) friends++;
            }
            count.addProperty("friendNumber", friends);
            count.addProperty("articleNumber", server.dynamics.countOf(a.account));
            result.add("count", count);
            result.addProperty("balance", 0);
            result.addProperty("newOrder", 0);
            result.addProperty("memberIntegral", "0");
            result.addProperty("cmsRead", true);
            result.addProperty("weekSummaryRead", ScheduleHandler.summariesRead(state, a.account));
            result.addProperty("hireRead", true);
        }
        return Http.ok(result);
    }

    /**
     * The caller's external contacts, and the partner teams of franchisee (102) and supplier (104)
     * kind in its current organization's partner tree: all of them, and those it is a business
     * specialist of.
     */
    private Http.Resp menuCount(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject o = new JsonObject();
        synchronized (state) {
            int contacts = 0;
            for (State.ExternalContact c : state.externalContacts) {
                if (c.owner.equals(me) && state.account(c.contact) != null) contacts++;
            }
            String current = OrgAdminHandler.currentDomain(state, me);
            int[] teams = new int[4];
            for (State.AllyNode n : state.allyNodes.values()) {
                if (!n.domain.equals(current) || (n.type != 102 && n.type != 104)) continue;
                int i = n.type == 102 ? 0 : 2;
                teams[i]++;
                if (n.specialists.contains(me)) teams[i + 1]++;
            }
            o.addProperty("externalContacts", contacts);
            o.addProperty("franchiseeTotalNumber", teams[0]);
            o.addProperty("myFranchisee", teams[1]);
            o.addProperty("upstreamOrgTotalNumber", teams[2]);
            o.addProperty("myUpstreamOrg", teams[3]);
        }
        return Http.ok(o);
    }

    /** The role with this uri in the role tree, or null. */
    private static JsonObject boardRole(JsonArray roles, String uri) {
        if (uri == null) return null;
        for (com.google.gson.JsonElement e : roles) {
            JsonObject role = e.getAsJsonObject();
            if (uri.equals(Http.str(role, "uri"))) return role;
            com.google.gson.JsonElement children = role.get("childRoles");
            JsonObject found = children != null && children.isJsonArray() ? boardRole(children.getAsJsonArray(), uri) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Stores the chosen dashboard role and tells the account's other clients (ucloud.cmd.changeuserboardrole). */
    private Http.Resp saveBoardRole(Http.Req req) throws State.Refused {
        String me = req.account();
        String uri = Http.str(req.json(), "uri");
        synchronized (state) {
            if (boardRole(state.boardRoles, uri) == null) return Http.fail(404, "no such role");
            state.account(me).boardRole = uri;
        }
        JsonObject change = new JsonObject();
        change.addProperty(me, uri);
        JsonObject push = new JsonObject();
        push.add("ucloud.cmd.changeuserboardrole", change);
        server.link().pushToOthers(me, "config", push, req.header("token"));
        return Http.ok(uri);
    }

    /**
     * Tells the account's clients its current organization, when it has one, as the configure
     * item ixtero.cmd.changeuserdomain that the session list reads.
     */
    private void tellCurrentDomain(String me) {
        pushCurrentDomain(me);
        // once more a second later, for a client whose screens were still starting (the push is not kept),
        // with the organization current then
        server.timer.schedule(() -> pushCurrentDomain(me), 1, TimeUnit.SECONDS);
    }

    private void pushCurrentDomain(String me) {
        String current;
        synchronized (state) {
            current = state.currentDomain(state.account(me));
        }
        if (current == null) return;
        JsonObject change = new JsonObject();
        change.addProperty(me, current);
        JsonObject push = new JsonObject();
        push.add("ixtero.cmd.changeuserdomain", change);
        server.link().push(me, "config", push, null);
    }

    /** POST /v1/auth/customcmd {"action","body":"<text>"}: dispatched to the action's handler. */
    private Http.Resp customCmd(Http.Req req) throws Exception {
        String me = req.account();
        JsonObject cmd = req.json();
        String action = Http.str(cmd, "action");
        ReplacementServer.CustomCmd handler = server.customCmd(action);
        if (handler == null) return Http.fail(404, "unknown action " + action);
        return handler.handle(me, Http.str(cmd, "body"), req);
    }

    /** changeuserdomain: body {"targetDomain"}; null/"null"/empty = the personal identity. */
    private Http.Resp changeUserDomain(String me, String bodyText, Http.Req req) {
        JsonObject body = bodyText == null || bodyText.isEmpty() ? new JsonObject()
                : JsonParser.parseString(bodyText).getAsJsonObject();
        String target = Http.str(body, "targetDomain");
        synchronized (state) {
            State.Account a = state.account(me);
            if (target != null && !target.isEmpty() && !"null".equals(target) && !a.domains.contains(target)) {
                return Http.fail(403, "不属于该组织");
            }
            a.currentDomain = target == null || target.isEmpty() || "null".equals(target) ? "" : target;
            // Kept as the account's configure item too, so SettingsService.fetchConfigure reads it back.
            state.configures.computeIfAbsent(me, x -> new java.util.HashMap<>())
                    .computeIfAbsent("ixtero.cmd.changeuserdomain", x -> new java.util.HashMap<>())
                    .put(me, a.currentDomain.isEmpty() ? "null" : a.currentDomain);
        }
        JsonObject change = new JsonObject();
        change.addProperty(me, target == null ? "null" : target);
        JsonObject push = new JsonObject();
        push.add("ixtero.cmd.changeuserdomain", change);
        server.link().pushToOthers(me, "config", push, req.header("token"));
        return Http.ok(target);
    }
}
