// Stands in for the app's own REST server (which can't be had): the partner (ally) calls - the partner
// trees of an organization by kind, partner teams and their business specialists, engineering
// companies, partner applications and their review - answered from the in-memory state as
// BaseResponse JSON. Partner invite links (org/invite/link with jsonData) and the caller's partner
// lists (user/domains?type=) are answered here for the handlers that serve those paths
// (OrgAdminHandler, AppRestHandler). See PROTOCOL.md section "Partners".
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AllyHandler {
    private static final String F = "/ucwebservice/openapi/internal/franchisee/";

    private final ReplacementServer server;
    private final State state;

    AllyHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route(F + "childTree", this::childTree);
        server.route(F + "groupTree", this::groupTree);
        server.route(F + "getEngineeringCompanyListByFkDomain", this::companies);
        server.route(F + "getContactListByCompanyId", this::companyContacts);
        server.route(F + "contactList", this::specialists);
        server.route(F + "getAllContactList", this::allSpecialists);
        server.route(F + "addFranchiseeGroup", req -> saveGroup(req, false));
        server.route(F + "updateFranchiseeGroup", req -> saveGroup(req, true));
        server.route(F + "deleteGroup", this::deleteGroup);
        server.route(F + "auditApplyList", this::applyList);
        server.route(F + "auditApply", this::audit);
    }

    private State.Domain member(String me, String domainUri) throws State.Refused {
        State.Domain d = domainUri == null ? null : state.domains.get(domainUri);
        if (d == null || !state.account(me).domains.contains(domainUri)) throw new State.Refused(403, "不是该组织成员");
        return d;
    }

    private State.Domain admin(String me, String domainUri) throws State.Refused {
        State.Domain d = member(me, domainUri);
        if (!d.admins.contains(me)) throw new State.Refused(403, "无权限");
        return d;
    }

    /** The organization the caller switched to, or (none switched to since the login) its first. */
    private String current(String me) {
        State.Account a = state.account(me);
        return a.currentDomain != null || a.domains.isEmpty() ? a.currentDomain : a.domains.get(0);
    }

    /** The root category of an organization's tree of that kind, made when first asked for. */
    private State.AllyNode root(String domainUri, int type) {
        for (State.AllyNode n : state.allyNodes.values()) {
            if (n.domain.equals(domainUri) && n.type == type && (n.pid == null || n.pid.isEmpty())) return n;
        }
        State.AllyNode n = new State.AllyNode();
        n.uri = "ally-" + UUID.randomUUID().toString().substring(0, 8);
        n.domain = domainUri;
        n.type = type;
        n.pid = "";
        n.name = state.domains.get(domainUri).domainName;
        state.allyNodes.put(n.uri, n);
        return n;
    }

    private List<State.AllyNode> children(String uri) {
        List<State.AllyNode> list = new ArrayList<>();
        for (State.AllyNode n : state.allyNodes.values()) {
            if (uri.equals(n.pid)) list.add(n);
        }
        return list;
    }

    /** Partner teams under the node (all levels). */
    private int teams(State.AllyNode node) {
        int count = 0;
        for (State.AllyNode c : children(node.uri)) {
            count += c.fkDomain != null ? 1 : teams(c);
        }
        return count;
    }

    private JsonObject node(State.AllyNode n) {
        JsonObject o = new JsonObject();
        o.addProperty("uri", n.uri);
        o.addProperty("name", n.name);
        o.addProperty("type", String.valueOf(n.type));
        o.addProperty("fkDomain", n.fkDomain);
        o.addProperty("number", teams(n));
        return o;
    }

    /** The node (uri, or the root of the caller's current organization for that kind) with its direct children. */
    private Http.Resp childTree(Http.Req req) throws State.Refused {
        String me = req.account();
        String uri = req.param("uri");
        int type = Integer.parseInt(req.param("type"));
        synchronized (state) {
            State.AllyNode n = uri == null || uri.isEmpty()
                    ? root(member(me, current(me)).domainUri, type) : state.allyNodes.get(uri);
            if (n == null) return Http.fail(404, "分类不存在");
            member(me, n.domain);
            JsonObject o = node(n);
            JsonArray child = new JsonArray();
            for (State.AllyNode c : children(n.uri)) child.add(node(c));
            o.add("child", child);
            return Http.ok(o);
        }
    }

    /** A node by its uri, or the partner team standing for that organization in the caller's current tree. */
    private State.AllyNode find(String me, String uri) {
        State.AllyNode n = uri == null ? null : state.allyNodes.get(uri);
        for (State.AllyNode t : state.allyNodes.values()) {
            if (n == null && uri != null && uri.equals(t.fkDomain) && t.domain.equals(current(me))) n = t;
        }
        return n;
    }

    /**
     * The organization's admin adds a category under pgroupId, or renames / moves one (or a partner
     * team); a pgroupId that is empty or the organization itself means the root of the kind.
     */
    private Http.Resp saveGroup(Http.Req req, boolean update) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        String name = Http.str(body, "groupName");
        if (name == null || name.trim().isEmpty()) return Http.fail(400, "请输入分类名称");
        String pid = Http.str(body, "pgroupId");
        synchronized (state) {
            State.AllyNode node = update ? find(me, Http.str(body, "uri")) : null;
            if (update && node == null) return Http.fail(404, "分类不存在");
            State.AllyNode parent = find(me, pid);
            if (parent == null && (pid == null || pid.isEmpty() || state.domains.containsKey(pid))) {
                String domain = node != null ? node.domain : pid;
                int type = node != null ? (node.fkDomain != null ? node.type - 1 : node.type) : (int) Http.num(body, "type", 0);
                admin(me, domain);
                parent = root(domain, type);
            }
            if (parent == null || parent.fkDomain != null) return Http.fail(404, "上级分类不存在");
            admin(me, parent.domain);
            if (node != null && (node.pid == null || node.pid.isEmpty())) return Http.fail(400, "根分类不能修改");
            for (State.AllyNode p = parent; node != null && p != null; p = state.allyNodes.get(p.pid)) {
                if (p == node) return Http.fail(400, "不能移到自己的下级");
            }
            if (node == null) {
                node = new State.AllyNode();
                node.uri = "ally-" + UUID.randomUUID().toString().substring(0, 8);
                node.domain = parent.domain;
                node.type = parent.type;
                state.allyNodes.put(node.uri, node);
            }
            node.pid = parent.uri;
            node.name = name.trim();
            return Http.ok(node.uri);
        }
    }

    /** The admin deletes an empty category (not the root). */
    private Http.Resp deleteGroup(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            State.AllyNode node = find(me, req.param("uri"));
            if (node == null) return Http.fail(404, "分类不存在");
            admin(me, node.domain);
            if (node.pid == null || node.pid.isEmpty()) return Http.fail(400, "根分类不能删除");
            if (!children(node.uri).isEmpty()) return Http.fail(400, "分类下还有伙伴，不能删除");
            state.allyNodes.remove(node.uri);
            return Http.ok(node.uri);
        }
    }

    private JsonObject categories(State.AllyNode n) {
        JsonObject o = node(n);
        JsonArray child = new JsonArray();
        for (State.AllyNode c : children(n.uri)) {
            if (c.fkDomain == null) child.add(categories(c));
        }
        o.add("child", child);
        return o;
    }

    /** The category tree of the organization (type 0: the franchisee kind), teams left out. */
    private Http.Resp groupTree(Http.Req req) throws State.Refused {
        String me = req.account();
        int type = Integer.parseInt(req.param("type"));
        synchronized (state) {
            State.Domain d = member(me, req.param("uri"));
            return Http.ok(categories(root(d.domainUri, type == 0 ? 101 : type)));
        }
    }

    private Http.Resp companies(Http.Req req) throws State.Refused {
        String me = req.account();
        int source = Integer.parseInt(req.param("source"));
        JsonArray list;
        synchronized (state) {
            State.Domain d = member(me, req.param("fkDomain"));
            list = companiesOf(d.domainUri, source);
        }
        return Http.ok(list);
    }

    /** [{companyId,companyName,asname,linkType}]: the organization's allied companies of that source (null: of all). */
    JsonArray companiesOf(String domain, Integer source) {
        JsonArray list = new JsonArray();
        for (State.AllyCompany c : state.allyCompanies) {
            State.Domain company = state.domains.get(c.companyId);
            if (!c.domain.equals(domain) || (source != null && c.source != source) || company == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("companyId", company.domainUri);
            o.addProperty("companyName", company.domainName);
            o.addProperty("asname", company.asname);
            o.addProperty("linkType", c.source);
            list.add(o);
        }
        return list;
    }

    private static Http.Resp page(JsonArray all, int pageNo, int pageSize) {
        return Http.ok(Http.page(all.size(), Math.max(1, pageNo), Math.max(1, pageSize), all::get));
    }

    private JsonObject person(State.Account a, String domainName) {
        JsonObject o = new JsonObject();
        o.addProperty("username", a.account);
        o.addProperty("name", a.name);
        o.addProperty("userPhoto", a.avatar);
        o.addProperty("photo", a.avatar);
        o.addProperty("uri", a.account);
        o.addProperty("domainName", domainName);
        o.addProperty("companyName", domainName);
        return o;
    }

    /** The members of an engineering company of the organization fkDomain. */
    private Http.Resp companyContacts(Http.Req req) throws State.Refused {
        String me = req.account();
        String companyId = req.param("companyId");
        JsonArray list = new JsonArray();
        synchronized (state) {
            State.Domain d = member(me, req.param("fkDomain"));
            boolean known = false;
            for (State.AllyCompany c : state.allyCompanies) known |= c.domain.equals(d.domainUri) && c.companyId.equals(companyId);
            if (!known) return Http.fail(404, "不是本组织的工程公司");
            for (State.Account a : state.accounts.values()) {
                if (a.domains.contains(companyId)) list.add(person(a, state.domains.get(companyId).domainName));
            }
        }
        return page(list, 1, Math.max(1, list.size()));
    }

    private State.AllyNode ownedNode(String me, String uri) throws State.Refused {
        State.AllyNode n = uri == null ? null : state.allyNodes.get(uri);
        if (n == null) throw new State.Refused(404, "伙伴不存在");
        member(me, n.domain);
        return n;
    }

    /** The business specialists of a partner team (fkDomain is the team's node uri), filtered by name. */
    private Http.Resp specialists(Http.Req req) throws State.Refused {
        String me = req.account();
        String name = req.param("name");
        JsonArray list = new JsonArray();
        synchronized (state) {
            State.AllyNode n = ownedNode(me, req.param("fkDomain"));
            for (String account : n.specialists) {
                State.Account a = state.account(account);
                if (a != null && (name == null || name.isEmpty() || a.name.contains(name))) list.add(person(a, n.name));
            }
        }
        return page(list, Integer.parseInt(req.param("pageNo")), Integer.parseInt(req.param("pageSize")));
    }

    /** Every business specialist of the organization's partner teams, with the team's name. */
    private Http.Resp allSpecialists(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonArray list = new JsonArray();
        synchronized (state) {
            State.Domain d = member(me, req.param("fkDomain"));
            for (State.AllyNode n : state.allyNodes.values()) {
                if (!n.domain.equals(d.domainUri)) continue;
                for (String account : n.specialists) {
                    State.Account a = state.account(account);
                    if (a != null) list.add(person(a, n.name));
                }
            }
        }
        return page(list, Integer.parseInt(req.param("pageNo")), Integer.parseInt(req.param("pageSize")));
    }

    /** The organization's applications of that status, for its admin; others get code 210 (no permission). */
    private Http.Resp applyList(Http.Req req) throws State.Refused {
        String me = req.account();
        int status = Integer.parseInt(req.param("status"));
        JsonArray list = new JsonArray();
        synchronized (state) {
            String domainUri = req.param("fkDomain");
            State.Domain d = domainUri == null ? null : state.domains.get(domainUri);
            if (d == null || !d.admins.contains(me)) return Http.fail(210, "无权限");
            for (State.AllyApply a : state.allyApplies) {
                if (!a.domain.equals(domainUri) || a.status != status) continue;
                State.Account applicant = state.account(a.account);
                JsonObject o = new JsonObject();
                o.addProperty("uri", a.uri);
                o.addProperty("applyUserName", applicant.name);
                o.addProperty("createBy", applicant.account);
                o.addProperty("mobile", applicant.mobile);
                o.addProperty("createDate", a.createDate);
                o.addProperty("franchiseeName", a.franchiseeName);
                o.addProperty("reason", a.reason);
                list.add(o);
            }
        }
        return page(list, Integer.parseInt(req.param("pageNo")), Integer.parseInt(req.param("pageSize")));
    }

    /**
     * flag 1: agrees - the applicant's team becomes an organization (the applicant its admin) and a
     * partner team in the category pgroupId (or the root); flag 2: refuses with auditResult.
     */
    private Http.Resp audit(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        int flag = (int) Http.num(body, "flag", 0);
        synchronized (state) {
            State.AllyApply apply = null;
            for (State.AllyApply a : state.allyApplies) {
                if (a.uri.equals(Http.str(body, "uri"))) apply = a;
            }
            if (apply == null) return Http.fail(404, "申请不存在");
            admin(me, apply.domain);
            if (apply.status != 0) return Http.fail(400, "该申请已处理");
            if (flag == 2) {
                String reason = Http.str(body, "auditResult");
                if (reason == null || reason.trim().isEmpty()) return Http.fail(400, "请输入拒绝理由");
                apply.status = 2;
                apply.auditResult = reason;
                return Http.ok(apply.uri);
            }
            if (flag != 1) return Http.fail(400, "flag 只能是 1 或 2");
            String name = Http.str(body, "groupName");
            if (name == null || name.trim().isEmpty()) return Http.fail(400, "请输入团队名称");
            String pid = Http.str(body, "pgroupId");
            State.AllyNode parent = pid == null || pid.isEmpty() ? root(apply.domain, apply.type) : state.allyNodes.get(pid);
            if (parent == null || !parent.domain.equals(apply.domain) || parent.fkDomain != null) return Http.fail(404, "分类不存在");
            State.Domain team = new State.Domain();
            team.domainUri = "org-" + UUID.randomUUID().toString().substring(0, 8);
            team.domainName = name;
            team.admins.add(apply.account);
            state.domains.put(team.domainUri, team);
            State.Depart depart = new State.Depart();
            depart.id = team.domainUri;
            depart.pid = "0";
            depart.domain = team.domainUri;
            depart.name = name;
            state.departs.put(depart.id, depart);
            State.Account applicant = state.account(apply.account);
            applicant.domains.add(team.domainUri);
            applicant.departs.add(depart.id);
            State.AllyNode node = new State.AllyNode();
            node.uri = "ally-" + UUID.randomUUID().toString().substring(0, 8);
            node.domain = apply.domain;
            node.type = apply.type + 1;
            node.pid = parent.uri;
            node.name = name;
            node.fkDomain = team.domainUri;
            state.allyNodes.put(node.uri, node);
            apply.status = 1;
            return Http.ok(node.uri);
        }
    }

    /** An invite link of the organization for a partner kind (linkType) into a category (jsonData.inviteGroup). */
    Http.Resp inviteLink(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            State.Domain d = member(me, req.param("fkDomain"));
            JsonElement group = State.GSON.fromJson(req.param("jsonData"), JsonObject.class).get("inviteGroup");
            if (group == null || group.isJsonNull() || ownedNode(me, group.getAsString()).fkDomain != null) {
                return Http.fail(400, "请选择邀请加入的分类");
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            state.allyInvites.put(code, new String[]{d.domainUri, req.param("linkType"), group.getAsString(), me});
            JsonObject o = new JsonObject();
            o.addProperty("domainName", d.domainName);
            o.addProperty("invitorName", state.account(me).name);
            o.addProperty("link", server.baseUrl() + "/invite/ally?code=" + code);
            return Http.ok(o);
        }
    }

    /** The organizations in whose tree one of the caller's organizations is a partner team of that team type, with those teams. */
    Http.Resp allyDomains(Http.Req req) throws State.Refused {
        String me = req.account();
        int type = Integer.parseInt(req.param("type"));
        JsonArray list = new JsonArray();
        synchronized (state) {
            State.Account a = state.account(me);
            for (State.Domain leader : state.domains.values()) {
                JsonArray child = new JsonArray();
                for (State.AllyNode n : state.allyNodes.values()) {
                    if (!n.domain.equals(leader.domainUri) || n.type != type || !a.domains.contains(n.fkDomain)) continue;
                    State.Domain team = state.domains.get(n.fkDomain);
                    JsonObject g = new JsonObject();
                    g.addProperty("uri", n.uri);
                    g.addProperty("domainUri", team.domainUri);
                    g.addProperty("domainName", team.domainName);
                    g.addProperty("asname", team.asname);
                    g.addProperty("admin", team.admins.contains(me));
                    child.add(g);
                }
                if (child.size() == 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("domainUri", leader.domainUri);
                o.addProperty("domainName", leader.domainName);
                o.addProperty("asname", leader.asname);
                o.addProperty("domainLogo", leader.domainLogo);
                o.addProperty("auth", leader.auth);
                o.add("child", child);
                list.add(o);
            }
        }
        return Http.ok(list);
    }
}
