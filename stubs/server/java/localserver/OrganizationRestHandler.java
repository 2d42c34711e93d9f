// Stands in for the app's own REST server (which can't be had): the RetrofitService calls of the
// organization jobs (create an organization, search organizations and apply to join one, the
// admin's review of join requests and the count of waiting ones), answered from the in-memory
// state as BaseResponse JSON.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class OrganizationRestHandler {
    /** A request to join an organization; statue 0 = waiting, 1 = agreed, 2 = refused (with auditResult). */
    static class JoinApply {
        String uri;
        String auditResult;
        String account;
        String domainUri;
        String reason;
        String time;
        int statue;
    }

    private final ReplacementServer server;
    private final State state;
    private final List<JoinApply> applies = new ArrayList<>();

    OrganizationRestHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/ucwebservice/api/v1/uccall/businessManager/createGroup", this::createGroup);
        server.route("/ucwebservice/openapi/internal/domain/search", this::search);
        server.route("/ucwebservice/openapi/internal/user/apply/add", this::apply);
        server.route("/ucwebservice/openapi/internal/org/apply/query", this::applyQuery);
        server.route("/ucwebservice/openapi/internal/org/apply/save", this::applySave);
        server.route("/ucwebservice/openapi/internal/org/v2/invite/listnum", this::listNum);
    }

    /** Creates the organization with the caller as its admin and first member; the result is its uri. */
    private Http.Resp createGroup(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        String name = Http.str(body, "groupName");
        if (name == null || name.trim().isEmpty()) return Http.fail(400, "组织名称不能为空");
        synchronized (state) {
            for (State.Domain d : state.domains.values()) {
                if (name.equals(d.domainName)) return Http.fail(409, "组织名称已存在");
            }
            State.Domain d = new State.Domain();
            d.domainUri = "org-" + UUID.randomUUID().toString().substring(0, 8);
            d.domainName = name;
            d.asname = Http.str(body, "asname");
            String logo = Http.str(body, "logo");
            d.domainLogo = logo == null || logo.isEmpty() ? null : logo;
            d.admins.add(me);
            state.domains.put(d.domainUri, d);
            state.account(me).domains.add(d.domainUri);
            return Http.ok(d.domainUri);
        }
    }

    /** Pages (20 a page) of the organizations whose name holds the keyword, with the caller's apply status. */
    private Http.Resp search(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        String keyword = Http.str(body, "name");
        int current = (int) Math.max(1, Http.num(body, "current", 1));
        int size = (int) Math.max(1, Http.num(body, "size", 20));
        JsonArray found = new JsonArray();
        synchronized (state) {
            State.Account a = state.account(me);
            for (State.Domain d : state.domains.values()) {
                if (keyword != null && !keyword.isEmpty() && !d.domainName.contains(keyword)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("uri", d.domainUri);
                o.addProperty("name", d.domainName);
                o.addProperty("area", Http.str(server.orgAdmin.infoJson(d), "area"));
                // 0: 申请中，1: 已加入，2: 可加入
                o.addProperty("applyStatue", a.domains.contains(d.domainUri) ? 1
                        : pending(me, d.domainUri) != null ? 0 : 2);
                o.add("qualifcations", new JsonArray());
                found.add(o);
            }
        }
        return Http.ok(Http.page(found.size(), current, size, found::get));
    }

    /** Records the caller's request to join an organization it is not in yet. */
    private Http.Resp apply(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        String domainUri = Http.str(body, "applyDomain");
        synchronized (state) {
            if (domainUri == null || !state.domains.containsKey(domainUri)) return Http.fail(404, "组织不存在");
            if (state.account(me).domains.contains(domainUri)) return Http.fail(400, "已加入该组织");
            if (pending(me, domainUri) != null) return Http.fail(400, "已申请，请等待审核");
            JoinApply j = new JoinApply();
            j.uri = UUID.randomUUID().toString();
            j.account = me;
            j.domainUri = domainUri;
            j.reason = Http.str(body, "applyReason");
            j.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            applies.add(j);
            return Http.ok(j.uri);
        }
    }

    /** The admin's page of join requests of an organization (default: the admin's current one). */
    private Http.Resp applyQuery(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        int statue = (int) Http.num(body, "statue", 0);
        int current = (int) Math.max(1, Http.num(body, "current", 1));
        int size = (int) Math.max(1, Http.num(body, "size", 20));
        synchronized (state) {
            String domainUri = Http.str(body, "domainUri");
            if (domainUri == null) domainUri = OrgAdminHandler.currentDomain(state, me);
            State.Domain d = domainUri == null ? null : state.domains.get(domainUri);
            if (d == null || !d.admins.contains(me)) return Http.fail(403, "无权限");
            List<JoinApply> found = new ArrayList<>();
            for (JoinApply j : applies) {
                if (j.domainUri.equals(domainUri) && j.statue == statue) found.add(j);
            }
            return Http.ok(Http.page(found.size(), current, size, i -> {
                JoinApply j = found.get(i);
                State.Account a = state.account(j.account);
                JsonObject o = new JsonObject();
                o.addProperty("uri", j.uri);
                o.addProperty("applyName", a.name);
                o.addProperty("applyMobile", a.mobile);
                o.addProperty("applyPhoto", a.avatar);
                o.addProperty("applyReason", j.reason);
                o.addProperty("applyTime", j.time);
                return o;
            }));
        }
    }

    /** The admin agrees (statue 1) to a waiting request: the applicant joins, in the chosen departments. */
    private Http.Resp applySave(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        String uri = Http.str(body, "uri");
        synchronized (state) {
            JoinApply j = null;
            for (JoinApply x : applies) {
                if (x.uri.equals(uri)) j = x;
            }
            if (j == null || j.statue != 0) return Http.fail(404, "申请不存在");
            if (!state.domains.get(j.domainUri).admins.contains(me)) return Http.fail(403, "无权限");
            int statue = (int) Http.num(body, "statue", 1);
            if (statue == 2) {
                String reason = Http.str(body, "auditResult");
                if (reason == null || reason.trim().isEmpty()) return Http.fail(400, "请输入拒绝原因理由");
                j.auditResult = reason;
            }
            j.statue = statue;
            if (j.statue == 1) {
                State.Account a = state.account(j.account);
                if (!a.domains.contains(j.domainUri)) a.domains.add(j.domainUri);
                if (body.has("applyGroup") && body.get("applyGroup").isJsonArray()) {
                    for (JsonElement g : body.getAsJsonArray("applyGroup")) {
                        if (!a.departs.contains(g.getAsString())) a.departs.add(g.getAsString());
                    }
                }
            }
            return Http.ok(null);
        }
    }

    /** The admin hub's counts: waiting join requests and partner applications of the admin's current organization. */
    private Http.Resp listNum(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            String domainUri = OrgAdminHandler.currentDomain(state, me);
            int waiting = 0;
            for (JoinApply j : applies) {
                if (j.domainUri.equals(domainUri) && j.statue == 0) waiting++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("orgApplyNumber", String.valueOf(waiting));
            int partners = 0;
            for (State.AllyApply a : state.allyApplies) {
                if (a.domain.equals(domainUri) && a.status == 0) partners++;
            }
            o.addProperty("franchiseeApplyNumber", String.valueOf(partners));
            return Http.ok(o);
        }
    }

    private JoinApply pending(String account, String domainUri) {
        for (JoinApply j : applies) {
            if (j.statue == 0 && j.account.equals(account) && j.domainUri.equals(domainUri)) return j;
        }
        return null;
    }
}
