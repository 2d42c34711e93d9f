// Stands in for the app's own REST server (which can't be had): the RetrofitService calls of an
// organization's showcase (main members, style pictures and videos, products, qualifications,
// external links) and of the personal and organization home pages, answered from the in-memory
// state as BaseResponse JSON. See PROTOCOL.md section 5b.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OrgStyleHandler {
    /** A main member of an organization, with the duty it shows to outsiders. */
    static class MainMember {
        String uri;
        String fkdomain;
        String username;
        String name;
        String duty;
    }

    /** An attachment of an organization: type 1 product, 2 qualification, 3 style picture, 4 style video. */
    static class Attachment {
        String uri;
        String groupUri;
        int type;
        String name;
        String fileUrl;
        String thumbnailFileUrl;
        String expiredDate;
    }

    private final ReplacementServer server;
    private final State state;
    private final OrgAdminHandler admin;
    private final List<MainMember> mainMembers = new ArrayList<>();
    private final List<Attachment> attachments = new ArrayList<>();
    /** groupUri -> {"uri","linkAddress1..3","wechatQrCodeUrl"}. */
    private final Map<String, JsonObject> otherInfos = new LinkedHashMap<>();

    OrgStyleHandler(ReplacementServer server, OrgAdminHandler admin) {
        this.server = server;
        this.state = server.state;
        this.admin = admin;
    }

    void register() {
        server.route("/ucwebservice/openapi/internal/domain/query", this::mainMemberList);
        server.route("/ucwebservice/openapi/internal/domain/add", this::addMainMembers);
        server.route("/ucwebservice/openapi/internal/domain/updateDuty", this::updateMainDuty);
        server.route("/ucwebservice/openapi/internal/domain/delete", this::deleteMainMember);
        server.route("/openapi/internal/groupOtherInfo/detail", this::detail);
        server.route("/openapi/internal/groupOtherInfo/saveOrUpdate", this::saveOtherInfo);
        server.route("/openapi/internal/groupAttachment/batchSave", this::batchSave);
        server.route("/openapi/internal/groupAttachment/saveOrUpdate", this::saveAttachment);
        server.route("/openapi/internal/groupAttachment/deleteByUriList", this::deleteAttachments);
        server.route("/ucloud-backfrontend/api-front/v1/homePage/user", this::personHomePage);
        server.route("/ucloud-backfrontend/api-front/v1/homePage/domain", this::organizeHomePage);
    }

    // ---------------------------------------------------------------- main members

    private JsonArray mainMembersOf(String domain) {
        JsonArray list = new JsonArray();
        for (MainMember m : mainMembers) {
            if (m.fkdomain.equals(domain)) list.add(State.GSON.toJsonTree(m));
        }
        return list;
    }

    private Http.Resp mainMemberList(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            String domain = req.param("fkdomain");
            if (domain == null || domain.isEmpty()) domain = OrgAdminHandler.currentDomain(state, me);
            if (domain == null || !state.domains.containsKey(domain)) return Http.fail(404, "组织不存在");
            return Http.ok(mainMembersOf(domain));
        }
    }

    /** [MembersParam]: members of the admin's organization become main members (once each). */
    private Http.Resp addMainMembers(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonElement list = JsonParser.parseString(req.text().isEmpty() ? "[]" : req.text());
        synchronized (state) {
            State.Domain d = admin.administered(me, null);
            if (!list.isJsonArray() || list.getAsJsonArray().size() == 0) return Http.fail(400, "请选择组织主要成员");
            for (JsonElement e : list.getAsJsonArray()) {
                State.Account a = state.account(Http.str(e.getAsJsonObject(), "username"));
                if (a == null || !a.domains.contains(d.domainUri)) return Http.fail(404, "该成员不在组织中");
            }
            for (JsonElement e : list.getAsJsonArray()) {
                State.Account a = state.account(Http.str(e.getAsJsonObject(), "username"));
                if (mainMember(d.domainUri, a.account) != null) continue;
                MainMember m = new MainMember();
                m.uri = UUID.randomUUID().toString();
                m.fkdomain = d.domainUri;
                m.username = a.account;
                m.name = a.name;
                m.duty = a.duty == null ? "未设置" : a.duty;
                mainMembers.add(m);
            }
            return Http.ok(null);
        }
    }

    private MainMember mainMember(String domain, String username) {
        for (MainMember m : mainMembers) {
            if (m.fkdomain.equals(domain) && m.username.equals(username)) return m;
        }
        return null;
    }

    private MainMember ownMainMember(String me, String uri) throws State.Refused {
        State.Domain d = admin.administered(me, null);
        for (MainMember m : mainMembers) {
            if (m.uri.equals(uri) && m.fkdomain.equals(d.domainUri)) return m;
        }
        throw new State.Refused(404, "成员不存在");
    }

    private Http.Resp updateMainDuty(Http.Req req) throws State.Refused {
        String me = req.account();
        String value = req.param("value");
        synchronized (state) {
            MainMember m = ownMainMember(me, req.param("uri"));
            if (value == null || value.trim().isEmpty()) return Http.fail(400, "请输入岗位名称");
            m.duty = value;
            return Http.fail(200, "修改成功");
        }
    }

    private Http.Resp deleteMainMember(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            mainMembers.remove(ownMainMember(me, req.param("uri")));
            return Http.fail(200, "删除成功");
        }
    }

    // ---------------------------------------------------------------- showcase

    /** OrganizeStyleModel of an organization (groupUri; default: the current one). */
    private JsonObject style(String groupUri, String me) {
        State.Domain d = state.domains.get(groupUri);
        JsonObject o = otherInfos.getOrDefault(groupUri, new JsonObject()).deepCopy();
        o.addProperty("groupUri", groupUri);
        o.addProperty("name", d.domainName);
        o.addProperty("logo", d.domainLogo);
        o.addProperty("isManager", d.admins.contains(me) ? 1 : 0);
        String[] lists = {null, "productDisplayList", "honorDisplayList", "groupStylePicList", "groupStyleVideo"};
        for (int type = 1; type <= 4; type++) {
            JsonArray list = new JsonArray();
            for (Attachment a : attachments) {
                if (a.groupUri.equals(groupUri) && a.type == type) list.add(State.GSON.toJsonTree(a));
            }
            o.add(lists[type], list);
        }
        return o;
    }

    private String groupOf(String me, JsonObject body) {
        String uri = Http.str(body, "groupUri");
        return uri == null || uri.isEmpty() ? OrgAdminHandler.currentDomain(state, me) : uri;
    }

    private Http.Resp detail(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            String uri = groupOf(me, req.json());
            if (uri == null || !state.domains.containsKey(uri)) return Http.fail(404, "组织不存在");
            return Http.ok(style(uri, me));
        }
    }

    /** OrganizeStyleParam {groupUri, type, attachmentList}: the attachments of that type become the list. */
    private Http.Resp batchSave(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        int type = (int) Http.num(body, "type", 0);
        synchronized (state) {
            State.Domain d = admin.administered(me, groupOf(me, body));
            if (type < 1 || type > 4) return Http.fail(400, "类型错误");
            attachments.removeIf(a -> a.groupUri.equals(d.domainUri) && a.type == type);
            JsonElement list = body.get("attachmentList");
            for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                Attachment a = State.GSON.fromJson(e, Attachment.class);
                if (a.fileUrl == null || a.fileUrl.isEmpty()) return Http.fail(400, "附件地址为空");
                a.uri = a.uri == null ? UUID.randomUUID().toString() : a.uri;
                a.groupUri = d.domainUri;
                a.type = type;
                attachments.add(a);
            }
            return Http.ok(style(d.domainUri, me));
        }
    }

    /** OrganizeStyleParam of one qualification {groupUri, type 2, name, fileUrl, expiredDate}: its uri. */
    private Http.Resp saveAttachment(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        synchronized (state) {
            State.Domain d = admin.administered(me, groupOf(me, body));
            Attachment a = State.GSON.fromJson(body, Attachment.class);
            if (a.name == null || a.name.trim().isEmpty()) return Http.fail(400, "请输入资质名称");
            if (a.fileUrl == null || a.fileUrl.isEmpty()) return Http.fail(400, "请上传资质图片");
            a.uri = UUID.randomUUID().toString();
            a.groupUri = d.domainUri;
            attachments.add(a);
            return Http.ok(a.uri);
        }
    }

    private Http.Resp deleteAttachments(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonElement list = JsonParser.parseString(req.text().isEmpty() ? "[]" : req.text());
        synchronized (state) {
            State.Domain d = admin.administered(me, null);
            int removed = 0;
            for (JsonElement e : list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                String uri = e.getAsString();
                if (attachments.removeIf(a -> a.uri.equals(uri) && a.groupUri.equals(d.domainUri))) removed++;
            }
            return Http.ok(String.valueOf(removed));
        }
    }

    /** OrganizeStyleModel {groupUri, linkAddress1..3, wechatQrCodeUrl}: the external links and WeChat QR picture. */
    private Http.Resp saveOtherInfo(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        synchronized (state) {
            State.Domain d = admin.administered(me, groupOf(me, body));
            JsonObject info = otherInfos.computeIfAbsent(d.domainUri, k -> new JsonObject());
            if (!info.has("uri")) info.addProperty("uri", UUID.randomUUID().toString());
            for (String key : new String[]{"linkAddress1", "linkAddress2", "linkAddress3", "wechatQrCodeUrl"}) {
                info.addProperty(key, Http.str(body, key));
            }
            return Http.ok(Http.str(info, "uri"));
        }
    }

    // ---------------------------------------------------------------- home pages

    private Http.Resp personHomePage(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            State.Account a = state.account(req.param("username"));
            if (a == null) return Http.fail(404, "用户不存在");
            JsonObject user = State.userView(a);
            user.addProperty("authentication", a.realName);
            JsonArray domains = new JsonArray();
            for (String uri : a.domains) {
                State.Domain d = state.domains.get(uri);
                if (d == null) continue;
                JsonObject o = State.domainView(d, a.account);
                o.addProperty("asname", d.asname);
                domains.add(o);
            }
            user.add("domains", domains);
            JsonObject page = new JsonObject();
            page.add("user", user);
            page.add("article", statistics(a.account));
            return Http.ok(page);
        }
    }

    private Http.Resp organizeHomePage(Http.Req req) throws State.Refused {
        req.account();
        synchronized (state) {
            State.Domain d = state.domains.get(String.valueOf(req.param("fkDomain")));
            if (d == null) return Http.fail(404, "组织不存在");
            JsonObject page = new JsonObject();
            page.add("domain", admin.infoJson(d));
            page.add("article", statistics(d.domainUri));
            page.add("companyusers", mainMembersOf(d.domainUri));
            return Http.ok(page);
        }
    }

    /** The author's dynamics; no followers or fans are held, so those counts are 0. */
    private JsonObject statistics(String author) {
        JsonObject o = new JsonObject();
        o.addProperty("articleNumber", String.valueOf(server.dynamics.countOf(author)));
        o.addProperty("fanNumber", "0");
        o.addProperty("followNumber", "0");
        return o;
    }
}
