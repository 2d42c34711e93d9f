// Stands in for the app's own REST server (which can't be had): invitations and external contacts
// of the contacts tab - invite links and their QR codes, SMS invitations, phone contacts matched to
// accounts, the external contacts of an account. See PROTOCOL.md section 5b.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ContactInviteHandler {
    private final ReplacementServer server;
    private final State state;

    ContactInviteHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        // partner invitations (the partner screens send jsonData) are the partner handler's
        server.route("/ucwebservice/openapi/internal/org/invite/link", req -> {
            if (req.param("jsonData") != null) return server.ally.inviteLink(req);
            State.Invite invite = invite(req);
            JsonObject o = new JsonObject();
            synchronized (state) {
                State.Domain d = invite.domain == null ? null : state.domains.get(invite.domain);
                o.addProperty("domainName", d == null ? null : d.domainName);
                o.addProperty("invitorName", state.account(invite.inviter).name);
            }
            o.addProperty("link", invite.link);
            return Http.ok(o);
        });
        server.route("/ucwebservice/openapi/internal/org/invite/qrcode", req -> {
            State.Invite invite = invite(req);
            BitMatrix m = new QRCodeWriter().encode(invite.link, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Http.Resp(200, "image/png", png.toByteArray());
        });
        server.route("/openapi/internal/user/getSimpleUserListByMobiles", req -> {
            req.account();
            JsonArray found = new JsonArray();
            synchronized (state) {
                for (JsonElement e : JsonParser.parseString(req.text()).getAsJsonArray()) {
                    State.Account a = state.accountByMobile(e.getAsString());
                    if (a == null || a.mobile == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("mobile", a.mobile);
                    o.addProperty("name", a.name);
                    o.addProperty("username", a.account);
                    found.add(o);
                }
            }
            return Http.ok(found);
        });
        server.route("/ucwebservice/openapi/internal/user/invite/join", req -> {
            String me = req.account();
            JsonObject body = req.json();
            JsonArray vos = body.has("inviteVos") ? body.getAsJsonArray("inviteVos") : new JsonArray();
            String link = Http.str(body, "inviteLink");
            if (vos.size() == 0 || link == null) return Http.fail(400, "没有邀请对象");
            for (JsonElement e : vos) {
                if (!Http.str(e.getAsJsonObject(), "mobile").matches("1\\d{10}")) return Http.fail(400, "手机号格式错误");
            }
            synchronized (state) {
                for (JsonElement e : vos) {
                    State.Invite sms = new State.Invite();
                    sms.inviter = me;
                    sms.mobile = Http.str(e.getAsJsonObject(), "mobile");
                    sms.name = Http.str(e.getAsJsonObject(), "name");
                    sms.link = link;
                    state.invites.add(sms);
                    System.out.println("replacement server: SMS invitation to " + sms.mobile + ": " + link);
                }
            }
            return Http.ok("邀请已发送");
        });
        server.route("/ucwebservice/openapi/internal/externalContacts/myContacts", req -> {
            String me = req.account();
            String name = req.param("name");
            JsonArray list = new JsonArray();
            synchronized (state) {
                for (State.ExternalContact c : state.externalContacts) {
                    State.Account a = state.account(c.contact);
                    if (!c.owner.equals(me) || a == null) continue;
                    if (name != null && !name.isEmpty() && !a.name.contains(name) && !name.equals(a.mobile)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("uri", c.uri);
                    o.addProperty("contact", c.contact);
                    o.addProperty("contactName", a.name);
                    o.addProperty("labelName", c.labelName);
                    list.add(o);
                }
            }
            return Http.ok(list);
        });
        server.route("/ucwebservice/openapi/internal/externalContacts/delete", req -> {
            String me = req.account();
            synchronized (state) {
                for (Iterator<State.ExternalContact> it = state.externalContacts.iterator(); it.hasNext(); ) {
                    State.ExternalContact c = it.next();
                    if (c.owner.equals(me) && c.uri.equals(req.param("uri"))) {
                        it.remove();
                        return Http.ok(null);
                    }
                }
            }
            return Http.fail(404, "联系人不存在");
        });
    }

    /**
     * The invitation of the caller for the organization (fkDomain; empty: to be a friend) and link
     * type (1 external contact, 2 friend, others: staff), made on the first ask and kept.
     */
    private State.Invite invite(Http.Req req) throws State.Refused {
        String me = req.account();
        String domain = req.param("fkDomain");
        domain = domain == null || domain.isEmpty() ? null : domain;
        int type = Integer.parseInt(req.param("linkType"));
        synchronized (state) {
            if (domain != null && (state.domains.get(domain) == null || !state.account(me).domains.contains(domain))) {
                throw new State.Refused(403, "不是该组织成员");
            }
            for (State.Invite i : state.invites) {
                if (i.mobile == null && me.equals(i.inviter) && i.linkType == type && java.util.Objects.equals(domain, i.domain)) return i;
            }
            State.Invite i = new State.Invite();
            i.inviter = me;
            i.domain = domain;
            i.linkType = type;
            i.code = UUID.randomUUID().toString().replace("-", "");
            i.link = server.baseUrl() + "/invite?code=" + i.code;
            state.invites.add(i);
            return i;
        }
    }
}
