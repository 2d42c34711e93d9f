// Stands in for the app's own REST server (which can't be had): the RetrofitService calls of the
// organization administration screens (organization info, regions, duties, departments, members,
// dissolving), answered from the in-memory state as BaseResponse JSON. The organization info,
// department tree, invite link and member paths also serve the partner screens (AllyHandler makes
// the partner invite links). See PROTOCOL.md section 5b.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OrgAdminHandler {
    /** What an administrator may do in the organization it administers (getUserPermission). */
    static final String[] ADMIN_PERMISSIONS = {"system_management", "org_information_edit", "job_management",
            "job_add", "job_edit", "job_del", "org_audit_user_apply", "org_disband", "user_add",
            "departments_add", "departments_edit", "user_del", "org_member_edit", "org_other_information_edit"};

    /** A duty (job) of an organization. */
    static class Duty {
        String uri;
        String name;
        String fkdomain;
        String createTime;
    }

    private final ReplacementServer server;
    private final State state;
    /** domainUri -> the organization's other info fields (address, contact, description, ...). */
    private final Map<String, JsonObject> infos = new LinkedHashMap<>();
    private final Map<String, Duty> duties = new LinkedHashMap<>();
    private final JsonArray regions;

    OrgAdminHandler(ReplacementServer server) throws Exception {
        this.server = server;
        this.state = server.state;
        Path data = Paths.get(System.getProperty("localserver.data", "stubs/server/accounts.json"));
        regions = JsonParser.parseString(new String(Files.readAllBytes(data.resolveSibling("regions.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        // The duties the members hold are the organizations' first duties.
        for (State.Account a : state.accounts.values()) {
            for (String d : a.domains) {
                if (a.duty != null && duty(d, a.duty) == null) addDuty(d, a.duty);
            }
        }
    }

    void register() {
        server.route("/ucwebservice/openapi/internal/domain/get", this::info);
        server.route("/ucwebservice/openapi/internal/domain/update", this::update);
        server.route("/ucwebservice/api/v1/uccall/region/list", req -> {
            req.account();
            return Http.ok(regions.deepCopy());
        });
        server.route("/ucwebservice/openapi/internal/org/duty/query", this::dutyList);
        server.route("/ucwebservice/openapi/internal/org/duty/add", this::dutyAdd);
        server.route("/ucwebservice/openapi/internal/org/duty/update", this::dutyUpdate);
        server.route("/ucwebservice/openapi/internal/org/duty/delete", this::dutyDelete);
        server.route("/ucwebservice/openapi/internal/role/getUsersByRoleIds", this::roleUsers);
        server.route("/ucwebservice/openapi/internal/org/group/tree", this::groupTree);
        server.route("/ucwebservice/openapi/internal/org/v2/group/adduser", this::addUser);
        server.route("/ucwebservice/openapi/internal/org/invite/sms", this::inviteBySms);
        // with jsonData (the partner screens' inviteGroup) a partner invite link, else an organization's
        server.route("/ucwebservice/api/v1/uccall/businessManager/insertGroup", this::insertGroup);
        server.route("/ucwebservice/api/v1/uccall/businessManager/updateGroup", this::updateGroup);
        server.route("/api/v1/uccall/businessManager/deleteGroup", this::deleteGroup);
        server.route("/ucwebservice/api/v1/uccall/businessManager/getUserById", this::staffInfo);
        server.route("/ucwebservice/api/v1/uccall/businessManager/updateUser", this::updateStaff);
        server.route("/api/v1/uccall/businessManager/deleteUser", this::deleteStaff);
        server.route("/ucwebservice/api/v1/uccall/businessManager/sendDisbandDomainSms", this::sendDisbandSms);
        server.route("/ucwebservice/api/v1/uccall/businessManager/disbandDomain", this::disband);
        server.route("/ucwebservice/openapi/public/getExpireTime", req -> Http.ok(state.licenceExpires.toString()));
    }

    /** The account's current organization: the one it switched to, else its first one. */
    static String currentDomain(State state, String account) {
        State.Account a = state.account(account);
        String current = state.currentDomain(a);
        // none of several chosen (the login's choice skipped): the first, unless the personal identity was chosen
        return current != null || "".equals(a.currentDomain) || a.domains.isEmpty() ? current : a.domains.get(0);
    }

    /** The caller's current organization, refused unless the caller administers it. */
    private State.Domain administered(String me) throws State.Refused {
        return administered(me, null);
    }

    /** The organization uri (default: the current one), refused unless the caller administers it. */
    State.Domain administered(String me, String uri) throws State.Refused {
        if (uri == null || uri.isEmpty()) uri = currentDomain(state, me);
        State.Domain d = uri == null ? null : state.domains.get(uri);
        if (d == null || !d.admins.contains(me)) throw new State.Refused(403, "无权限");
        return d;
    }

    private JsonObject infoOf(String domainUri) {
        return infos.computeIfAbsent(domainUri, k -> new JsonObject());
    }

    /** OrganizeInfoModel of fkdomain (default: the caller's current organization). */
    private Http.Resp info(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            String uri = req.param("fkdomain");
            if (uri == null || uri.isEmpty()) uri = currentDomain(state, me);
            State.Domain d = uri == null ? null : state.domains.get(uri);
            if (d == null) return Http.fail(404, "组织不存在");
            return Http.ok(infoJson(d));
        }
    }

    /** OrganizeInfoModel of an organization. */
    JsonObject infoJson(State.Domain d) {
        synchronized (state) {
            JsonObject o = infoOf(d.domainUri).deepCopy();
            o.addProperty("name", d.domainName);
            o.addProperty("asname", d.asname);
            o.addProperty("logo", d.domainLogo);
            o.addProperty("ifType", d.auth ? 3 : 0);
            if (!d.admins.isEmpty()) {
                State.Account admin = state.account(d.admins.get(0));
                o.addProperty("companyAdmin", admin.account);
                o.addProperty("companyAdminMobile", admin.mobile);
            }
            return o;
        }
    }

    /** OrganizeInfoRequest: the admin changes its organization's info; departUri is the area code. */
    private Http.Resp update(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        synchronized (state) {
            State.Domain d = administered(me);
            String name = Http.str(body, "name");
            if (name == null || name.trim().isEmpty()) return Http.fail(400, "组织名称不能为空");
            for (State.Domain other : state.domains.values()) {
                if (other != d && name.equals(other.domainName)) return Http.fail(409, "组织名称已存在");
            }
            d.domainName = name;
            d.asname = Http.str(body, "asname");
            String logo = Http.str(body, "logo");
            d.domainLogo = logo == null || logo.isEmpty() ? null : logo;
            JsonObject info = infoOf(d.domainUri);
            for (String key : new String[]{"address", "contact", "contactMobile", "description", "tags"}) {
                info.addProperty(key, Http.str(body, key));
            }
            String code = Http.str(body, "departUri");
            if (code != null && !code.equals(Http.str(info, "departUri"))) {
                String[] names = region(code);
                if (names == null) return Http.fail(400, "地区不存在");
                info.addProperty("departUri", code);
                info.addProperty("province", names[0]);
                info.addProperty("city", names[1]);
                info.addProperty("area", names[2]);
            }
            return Http.ok(null);
        }
    }

    /** [province, city, area] names of an area code, or null. */
    private String[] region(String code) {
        for (JsonElement p : regions) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("subList")) {
                for (JsonElement a : c.getAsJsonObject().getAsJsonArray("subList")) {
                    if (code.equals(Http.str(a.getAsJsonObject(), "code"))) {
                        return new String[]{Http.str(p.getAsJsonObject(), "name"),
                                Http.str(c.getAsJsonObject(), "name"), Http.str(a.getAsJsonObject(), "name")};
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- duties

    Duty duty(String domain, String name) {
        for (Duty d : duties.values()) {
            if (d.fkdomain.equals(domain) && d.name.equals(name)) return d;
        }
        return null;
    }

    private Duty addDuty(String domain, String name) {
        Duty d = new Duty();
        d.uri = UUID.randomUUID().toString();
        d.name = name;
        d.fkdomain = domain;
        d.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        duties.put(d.uri, d);
        return d;
    }

    /** The duties of fkdomain (default: the current organization), with how many members hold each. */
    private Http.Resp dutyList(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            String domain = req.param("fkdomain");
            if (domain == null || domain.isEmpty()) domain = currentDomain(state, me);
            if (domain == null || !state.account(me).domains.contains(domain)) return Http.fail(403, "无权限");
            JsonArray list = new JsonArray();
            for (Duty d : duties.values()) {
                if (!d.fkdomain.equals(domain)) continue;
                JsonObject o = State.GSON.toJsonTree(d).getAsJsonObject();
                int persons = 0;
                for (State.Account a : state.accounts.values()) {
                    if (a.domains.contains(domain) && d.name.equals(a.duty)) persons++;
                }
                o.addProperty("persons", persons);
                list.add(o);
            }
            return Http.ok(list);
        }
    }

    /**
     * The role pickers' tree: each duty named in roleUris (of an organization of the caller) with
     * the members holding it as its children (uri = account).
     */
    private Http.Resp roleUsers(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonArray uris = req.json().has("roleUris") ? req.json().getAsJsonArray("roleUris") : new JsonArray();
        JsonArray list = new JsonArray();
        synchronized (state) {
            for (JsonElement uri : uris) {
                Duty d = duties.get(uri.getAsString());
                if (d == null || !state.account(me).domains.contains(d.fkdomain)) continue;
                JsonArray users = new JsonArray();
                for (State.Account a : state.accounts.values()) {
                    if (!a.domains.contains(d.fkdomain) || !d.name.equals(a.duty)) continue;
                    JsonObject u = new JsonObject();
                    u.addProperty("uri", a.account);
                    u.addProperty("name", a.name);
                    users.add(u);
                }
                JsonObject role = new JsonObject();
                role.addProperty("uri", d.uri);
                role.addProperty("name", d.name);
                role.add("child", users);
                list.add(role);
            }
        }
        return Http.ok(list);
    }

    /** Adds a duty to the admin's organization: its uri; code 500 when the name is taken. */
    private Http.Resp dutyAdd(Http.Req req) throws State.Refused {
        String me = req.account();
        String name = req.param("name");
        synchronized (state) {
            State.Domain d = administered(me);
            if (name == null || name.trim().isEmpty()) return Http.fail(400, "请输入岗位名称");
            if (duty(d.domainUri, name) != null) return Http.fail(500, "该岗位已经存在");
            return Http.ok(addDuty(d.domainUri, name).uri);
        }
    }

    private Duty ownDuty(String me, String uri) throws State.Refused {
        State.Domain d = administered(me);
        Duty duty = uri == null ? null : duties.get(uri);
        if (duty == null || !duty.fkdomain.equals(d.domainUri)) throw new State.Refused(404, "岗位不存在");
        return duty;
    }

    /** Renames a duty; the members holding it keep it under the new name. */
    private Http.Resp dutyUpdate(Http.Req req) throws State.Refused {
        String me = req.account();
        String name = req.param("name");
        synchronized (state) {
            Duty duty = ownDuty(me, req.param("uri"));
            if (name == null || name.trim().isEmpty()) return Http.fail(400, "请输入岗位名称");
            Duty same = duty(duty.fkdomain, name);
            if (same != null && same != duty) return Http.fail(500, "该岗位已经存在");
            for (State.Account a : state.accounts.values()) {
                if (a.domains.contains(duty.fkdomain) && duty.name.equals(a.duty)) a.duty = name;
            }
            duty.name = name;
            return Http.ok(null);
        }
    }

    private Http.Resp dutyDelete(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            Duty duty = ownDuty(me, req.param("uri"));
            duties.remove(duty.uri);
            for (State.Account a : state.accounts.values()) {
                if (a.domains.contains(duty.fkdomain) && duty.name.equals(a.duty)) a.duty = null;
            }
            return Http.ok(null);
        }
    }

    // ---------------------------------------------------------------- departments and members

    /** The root department of an organization (pid "0"). */
    State.Depart root(String domain) {
        for (State.Depart d : state.departs.values()) {
            if (domain.equals(d.domain) && "0".equals(d.pid)) return d;
        }
        return null;
    }

    /**
     * DepartModel tree {"id","uri","name","departName","children":[...]}, also read as AllyTreeModel
     * {"type":"0","child":[...]} by the partner screens; a leaf has no children ([]).
     */
    private JsonObject tree(State.Depart d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("uri", d.id);
        o.addProperty("name", d.name);
        o.addProperty("departName", d.name);
        o.addProperty("type", "0");
        JsonArray children = new JsonArray();
        for (State.Depart c : state.departs.values()) {
            if (d.id.equals(c.pid)) children.add(tree(c));
        }
        o.add("children", children);
        o.add("child", children);
        return o;
    }

    private Http.Resp groupTree(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            String uri = req.param("uri");
            if (uri == null || uri.isEmpty()) uri = currentDomain(state, me);
            if (uri == null || !state.account(me).domains.contains(uri)) return Http.fail(403, "无权限");
            State.Depart root = root(uri);
            if (root == null) return Http.fail(404, "组织不存在");
            return Http.ok(tree(root));
        }
    }

    /**
     * AddEmployeeMobileRequest: the admin adds a person by mobile (an account of that mobile, else a
     * new one) to the organization, in the chosen departments (else the root) with the chosen duty.
     */
    private Http.Resp addUser(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        String mobile = Http.str(body, "mobile");
        String name = Http.str(body, "name");
        synchronized (state) {
            State.Domain d = administered(me, Http.str(body, "fkDomain"));
            if (mobile == null || !mobile.matches("1\\d{10}")) return Http.fail(400, "手机号码格式错误");
            if (name == null || name.trim().isEmpty()) return Http.fail(400, "请输入员工姓名");
            List<String> departs = new ArrayList<>();
            for (JsonElement e : body.has("departUri") && body.get("departUri").isJsonArray() ? body.getAsJsonArray("departUri") : new JsonArray()) {
                State.Depart dep = state.departs.get(e.getAsString());
                if (dep == null || !d.domainUri.equals(dep.domain)) return Http.fail(404, "部门不存在");
                departs.add(dep.id);
            }
            if (departs.isEmpty() && root(d.domainUri) != null) departs.add(root(d.domainUri).id);
            State.Account a = state.accountByMobile(mobile);
            if (a != null && a.domains.contains(d.domainUri)) return Http.fail(409, "该手机号已是组织成员");
            if (a == null) {
                a = new State.Account();
                a.account = mobile;
                a.mobile = mobile;
                a.name = name;
                state.accounts.put(a.account, a);
            }
            a.domains.add(d.domainUri);
            for (String id : departs) {
                if (!a.departs.contains(id)) a.departs.add(id);
            }
            for (JsonElement e : body.has("dutyUri") && body.get("dutyUri").isJsonArray() ? body.getAsJsonArray("dutyUri") : new JsonArray()) {
                Duty duty = duties.get(e.getAsString());
                if (duty != null && duty.fkdomain.equals(d.domainUri)) a.duty = duty.name;
            }
            System.out.println("replacement server: SMS to " + mobile + ": you were added to " + d.domainName);
            return Http.ok(null);
        }
    }

    /** A department of an organization the caller administers. */
    private State.Depart ownDepart(String me, String id) throws State.Refused {
        State.Depart dep = id == null ? null : state.departs.get(id);
        if (dep == null) throw new State.Refused(404, "部门不存在");
        administered(me, dep.domain);
        return dep;
    }

    /** Whether a sibling under pid already has the name. */
    private boolean nameTaken(String pid, String name, State.Depart except) {
        for (State.Depart d : state.departs.values()) {
            if (d != except && pid.equals(d.pid) && name.equals(d.name)) return true;
        }
        return false;
    }

    /** {"fkDomain","pgroupid","groupname"}: a new department under pgroupid. */
    private Http.Resp insertGroup(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        String name = Http.str(body, "groupname");
        synchronized (state) {
            State.Depart parent = ownDepart(me, Http.str(body, "pgroupid"));
            if (name == null || name.trim().isEmpty()) return Http.fail(400, "请输入部门名称");
            if (nameTaken(parent.id, name, null)) return Http.fail(409, "部门名称已存在");
            State.Depart d = new State.Depart();
            d.id = "dep-" + UUID.randomUUID().toString().substring(0, 8);
            d.pid = parent.id;
            d.domain = parent.domain;
            d.name = name;
            state.departs.put(d.id, d);
            return Http.ok(d.id);
        }
    }

    /** {"uri","pgroupid","groupname"}: renames a department and puts it under pgroupid. */
    private Http.Resp updateGroup(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        String name = Http.str(body, "groupname");
        synchronized (state) {
            State.Depart d = ownDepart(me, Http.str(body, "uri"));
            State.Depart parent = ownDepart(me, Http.str(body, "pgroupid"));
            if ("0".equals(d.pid)) return Http.fail(400, "根部门不能修改");
            if (name == null || name.trim().isEmpty()) return Http.fail(400, "请输入部门名称");
            for (State.Depart p = parent; p != null; p = state.departs.get(p.pid)) {
                if (p == d) return Http.fail(400, "不能移到自己的下级部门");
            }
            if (!parent.domain.equals(d.domain)) return Http.fail(400, "不能移到其他组织");
            if (nameTaken(parent.id, name, d)) return Http.fail(409, "部门名称已存在");
            d.name = name;
            d.pid = parent.id;
            return Http.ok(null);
        }
    }

    /** Deletes an empty department (no sub-departments, no members). */
    private Http.Resp deleteGroup(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            State.Depart d = ownDepart(me, req.param("uri"));
            if ("0".equals(d.pid)) return Http.fail(400, "根部门不能删除");
            for (State.Depart c : state.departs.values()) {
                if (d.id.equals(c.pid)) return Http.fail(400, "部门下有子部门，不能删除");
            }
            for (State.Account a : state.accounts.values()) {
                if (a.departs.contains(d.id)) return Http.fail(400, "部门下有成员，不能删除");
            }
            state.departs.remove(d.id);
            return Http.ok(null);
        }
    }

    /** account -> duty outside the organization chart (StaffInfoModel.outDuty). */
    private final Map<String, String> outDuties = new LinkedHashMap<>();

    /** A member of an organization the caller administers. */
    private State.Account member(String me, String domain, String username) throws State.Refused {
        State.Domain d = administered(me, domain);
        State.Account a = username == null ? null : state.account(username);
        if (a == null || !a.domains.contains(d.domainUri)) throw new State.Refused(404, "该员工不在组织中");
        return a;
    }

    /** StaffInfoModel of a member: departments, duty, role (管理员 / 普通员工). */
    private Http.Resp staffInfo(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            State.Domain d = administered(me, req.param("fkDomain"));
            State.Account a = member(me, d.domainUri, req.param("username"));
            JsonObject o = new JsonObject();
            o.addProperty("username", a.account);
            o.addProperty("name", a.name);
            o.addProperty("mobile", a.mobile);
            o.addProperty("email", a.email);
            o.addProperty("outDuty", outDuties.get(a.account));
            JsonArray groups = new JsonArray();
            for (String id : a.departs) {
                State.Depart dep = state.departs.get(id);
                if (dep == null || !d.domainUri.equals(dep.domain)) continue;
                JsonObject g = new JsonObject();
                g.addProperty("id", dep.id);
                g.addProperty("uri", dep.id);
                g.addProperty("name", dep.name);
                groups.add(g);
            }
            o.add("groupUris", groups);
            JsonArray dutys = new JsonArray();
            Duty duty = a.duty == null ? null : duty(d.domainUri, a.duty);
            if (duty != null) dutys.add(State.GSON.toJsonTree(duty));
            o.add("dutys", dutys);
            JsonObject role = new JsonObject();
            boolean admin = d.admins.contains(a.account);
            role.addProperty("uri", admin ? "role-admin" : "role-staff");
            role.addProperty("name", admin ? "管理员" : "普通员工");
            o.add("role", role);
            return Http.ok(o);
        }
    }

    /**
     * UpdateStaffRequest: the member's name, departments (none: the root), duty, email and outside
     * duty; a field the request leaves out (the partner screen sends no duty or email) stays.
     */
    private Http.Resp updateStaff(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        synchronized (state) {
            State.Domain d = administered(me, Http.str(body, "fkDomain"));
            State.Account a = member(me, d.domainUri, Http.str(body, "username"));
            String name = Http.str(body, "name");
            if (name != null && name.trim().isEmpty()) return Http.fail(400, "请输入姓名");
            String email = Http.str(body, "email");
            if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Http.fail(400, "邮箱格式错误");
            List<String> departs = new ArrayList<>();
            for (JsonElement e : body.has("departUri") && body.get("departUri").isJsonArray() ? body.getAsJsonArray("departUri") : new JsonArray()) {
                State.Depart dep = state.departs.get(e.getAsString());
                if (dep == null || !d.domainUri.equals(dep.domain)) return Http.fail(404, "部门不存在");
                departs.add(dep.id);
            }
            if (departs.isEmpty() && root(d.domainUri) != null) departs.add(root(d.domainUri).id);
            String dutyName = null;
            for (JsonElement e : body.has("dutyUri") && body.get("dutyUri").isJsonArray() ? body.getAsJsonArray("dutyUri") : new JsonArray()) {
                Duty duty = duties.get(e.getAsString());
                if (duty == null || !duty.fkdomain.equals(d.domainUri)) return Http.fail(404, "岗位不存在");
                dutyName = duty.name;
            }
            a.departs.removeIf(id -> state.departs.get(id) != null && d.domainUri.equals(state.departs.get(id).domain));
            a.departs.addAll(departs);
            if (body.has("dutyUri")) a.duty = dutyName;
            if (body.has("email")) a.email = email;
            if (body.has("duty")) outDuties.put(a.account, Http.str(body, "duty"));
            if (name != null) a.name = name.trim();
            return Http.ok(null);
        }
    }

    /** Removes a member (not an administrator) from the organization and its departments. */
    private Http.Resp deleteStaff(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            State.Domain d = administered(me, req.param("fkDomain"));
            State.Account a = member(me, d.domainUri, req.param("username"));
            if (d.admins.contains(a.account)) return Http.fail(400, "不能移除管理员");
            a.departs.removeIf(id -> state.departs.get(id) != null && d.domainUri.equals(state.departs.get(id).domain));
            a.domains.remove(d.domainUri);
            if (d.domainUri.equals(a.currentDomain)) a.currentDomain = null;
            return Http.ok(null);
        }
    }

    /** Sends the admin of the current organization a code to confirm dissolving it (to its own mobile). */
    private Http.Resp sendDisbandSms(Http.Req req) throws State.Refused {
        String me = req.account();
        String phone = req.param("phone");
        synchronized (state) {
            administered(me);
            if (phone == null || !phone.equals(state.account(me).mobile)) return Http.fail(400, "组织管理员手机号错误");
        }
        String code = state.sendSmsCode(phone);
        System.out.println("replacement server: SMS code for " + phone + ": " + code);
        return Http.ok(null);
    }

    /** {"fkDomain","phone","code"}: with the code sent to the admin, the organization and its departments and duties go. */
    private Http.Resp disband(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        String phone = Http.str(body, "phone");
        String code = Http.str(body, "code");
        synchronized (state) {
            State.Domain d = administered(me, Http.str(body, "fkDomain"));
            Long expiry = phone == null ? null : state.smsCodeExpiry.get(phone);
            if (phone == null || !phone.equals(state.account(me).mobile) || code == null || !code.equals(state.smsCodes.get(phone))
                    || expiry == null || expiry < System.currentTimeMillis()) {
                return Http.fail(400, "验证码错误");
            }
            state.smsCodes.remove(phone);
            state.smsCodeExpiry.remove(phone);
            state.domains.remove(d.domainUri);
            state.departs.values().removeIf(dep -> d.domainUri.equals(dep.domain));
            duties.values().removeIf(duty -> d.domainUri.equals(duty.fkdomain));
            infos.remove(d.domainUri);
            for (State.Account a : state.accounts.values()) {
                a.domains.remove(d.domainUri);
                a.departs.removeIf(id -> !state.departs.containsKey(id));
                if (d.domainUri.equals(a.currentDomain)) a.currentDomain = null;
            }
            return Http.ok(null);
        }
    }

    /** Invitations sent by SMS: mobile -> the organizations it was invited to. */
    final Map<String, List<String>> invited = new LinkedHashMap<>();

    /** [InviteStaffModel]: the admin invites people by SMS; every mobile must be valid. */
    private Http.Resp inviteBySms(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonElement list = JsonParser.parseString(req.text().isEmpty() ? "[]" : req.text());
        if (!list.isJsonArray() || list.getAsJsonArray().size() == 0) return Http.fail(400, "请填写员工信息");
        synchronized (state) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                administered(me, Http.str(o, "fkDomain"));
                String mobile = Http.str(o, "mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) return Http.fail(400, "手机号码格式错误");
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                State.Domain d = administered(me, Http.str(o, "fkDomain"));
                invited.computeIfAbsent(Http.str(o, "mobile"), k -> new ArrayList<>()).add(d.domainUri);
                System.out.println("replacement server: SMS to " + Http.str(o, "mobile") + ": "
                        + state.account(me).name + " invites " + Http.str(o, "name") + " to " + d.domainName);
            }
        }
        return Http.fail(200, "邀请短信已发送");
    }
}
