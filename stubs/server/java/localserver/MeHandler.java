// Stands in for the app's own REST server (which can't be had) for the Me tab's areas: real-name
// certification, the business card and its QR code, the own profile's fields, registration with
// an SMS code and the newest app version, answered from the in-memory state. PROTOCOL.md section 5g.
package localserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class MeHandler {
    private final ReplacementServer server;
    private final State state;
    /** The newest app version offered to the update check (null: none published). */
    public volatile String latestVersion;
    /** account -> {"name","idCard"} of its certification. */
    private final Map<String, JsonObject> certifications = new HashMap<>();
    /** account -> the business card fields it saved. */
    private final Map<String, JsonObject> cards = new HashMap<>();
    /** account -> its uploaded avatar picture. */
    private final Map<String, byte[]> avatars = new HashMap<>();
    /** account -> profile fields the account holds no column for (signature, introduce). */
    private final Map<String, Map<String, String>> profileExtras = new HashMap<>();

    MeHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        String sms = "/ucwebservice/api/v1/uccall/smsRegister/";
        server.route(sms + "realauthInfo", req -> {
            String me = req.account();
            synchronized (state) {
                JsonObject c = certifications.get(me);
                State.Account a = state.account(me);
                if (c == null && a.realName) {
                    // certified before this server kept records (seeded): the account's name, no number
                    c = new JsonObject();
                    c.addProperty("name", a.name);
                }
                return Http.ok(c == null ? com.google.gson.JsonNull.INSTANCE : c.deepCopy());
            }
        });
        server.route(sms + "authenticate", this::authenticate);
        server.route(sms + "sendRegisterSms", this::sendRegisterSms);
        server.route(sms + "register", this::register);
        String card = "/ucwebservice/openapi/internal/user/businessCard/";
        server.route(card + "get", req -> {
            String me = req.account();
            synchronized (state) {
                return Http.ok(card(me));
            }
        });
        server.route(card + "update", req -> {
            String me = req.account();
            JsonObject body = req.json();
            synchronized (state) {
                JsonObject saved = card(me);
                for (String k : new String[]{"address", "domainName", "domainLogo", "email", "groupName", "outDuty", "workArea"}) {
                    if (body.has(k) && !body.get(k).isJsonNull()) saved.addProperty(k, Http.str(body, k));
                }
                cards.put(me, saved);
            }
            return Http.ok("ok");
        });
        server.route(card + "qrcode", req -> qrCode(req.account()));
        server.route("/ucwebservice/openapi/internal/user/updateByKey", this::updateByKey);
        server.route("/ucwebservice/openapi/internal/app/version", req -> Http.ok(latestVersion));
        server.route("/fileservice/avatar", this::avatar);
    }

    /** An 18-character ID number (17 digits and a digit or X) and a name certify the caller. */
    private Http.Resp authenticate(Http.Req req) throws State.Refused {
        String me = req.account();
        String num = req.param("num");
        String name = req.param("name");
        if (num == null || !num.matches("\\d{17}[\\dXx]") || name == null || name.trim().isEmpty()) {
            return Http.fail(400, "身份信息不正确");
        }
        synchronized (state) {
            JsonObject c = new JsonObject();
            c.addProperty("name", name.trim());
            c.addProperty("idCard", num.toUpperCase());
            certifications.put(me, c);
            state.account(me).realName = true;
        }
        return Http.fail(200, "认证成功");
    }

    /** The saved card, else one made from the account: its current organization, duty and email. */
    private JsonObject card(String account) {
        JsonObject saved = cards.get(account);
        if (saved != null) return saved.deepCopy();
        State.Account a = state.account(account);
        JsonObject c = new JsonObject();
        String uri = state.currentDomain(a);
        State.Domain d = uri == null ? null : state.domains.get(uri);
        if (d != null) {
            c.addProperty("domainName", d.domainName);
            c.addProperty("domainLogo", d.domainLogo);
            c.addProperty("groupName", d.domainName);
        }
        c.addProperty("outDuty", a.duty);
        c.addProperty("email", a.email);
        return c;
    }

    /** A PNG of a QR code that names the caller's card page. */
    private Http.Resp qrCode(String account) throws Exception {
        BitMatrix m = new QRCodeWriter().encode("https://eco.imsvc.example/#/businessCard?username=" + account,
                BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Http.Resp(200, "image/png", out.toByteArray());
    }

    /**
     * POST (multipart, the picture part, auth_token and funame=<account>.jpeg in the query): keeps the
     * caller's avatar; GET ?action=avatar&id=<account> or ?imgfile=<account>.jpeg: the picture.
     */
    private Http.Resp avatar(Http.Req req) throws State.Refused {
        if ("POST".equals(req.method)) {
            String me = state.accountOfToken(req.param("auth_token"));
            if (me == null) throw new State.Refused(401, "bad token");
            for (Http.Part part : req.multipart()) {
                if (part.filename != null) {
                    synchronized (state) {
                        avatars.put(me, part.data);
                    }
                    return new Http.Resp(200, "text/plain; charset=utf-8", "ok".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            return Http.fail(400, "no picture");
        }
        String id = req.param("id") != null ? req.param("id") : String.valueOf(req.param("imgfile")).replaceAll("\\.jpeg$", "");
        byte[] picture;
        synchronized (state) {
            picture = avatars.get(id);
        }
        if (picture == null) return new Http.Resp(404, "text/plain", new byte[0]);
        return new Http.Resp(200, "image/jpeg", picture);
    }

    /** One field of the caller's own profile (UserInfoFieldEnum names, job, signature, introduce). */
    private Http.Resp updateByKey(Http.Req req) throws State.Refused {
        String me = req.account();
        String key = req.param("propertyName");
        String value = req.param("propertyValue");
        synchronized (state) {
            State.Account a = state.account(me);
            switch (key == null ? "" : key) {
                case "name":
                    if (value == null || value.trim().isEmpty()) return Http.fail(400, "昵称不能为空");
                    a.name = value.trim();
                    break;
                case "icon": a.avatar = value; break;
                case "sex":
                    try {
                        a.sex = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        return Http.fail(400, "性别不正确");
                    }
                    break;
                case "email": a.email = value; break;
                case "mobile": a.mobile = value; break;
                case "job": a.duty = value; break;
                case "signature":
                case "introduce":
                    profileExtras.computeIfAbsent(me, k -> new HashMap<>()).put(key, value);
                    break;
                default:
                    return Http.fail(400, "unknown property " + key);
            }
        }
        return Http.fail(200, "success");
    }

    /** Sends (records) a code for a phone that no account holds yet. */
    private Http.Resp sendRegisterSms(Http.Req req) {
        String phone = req.param("phone");
        JsonObject o = new JsonObject();
        if (phone == null || !phone.matches("1\\d{10}")) {
            o.addProperty("result", false);
            o.addProperty("message", "手机号格式不正确");
        } else if (state.accountByMobile(phone) != null) {
            o.addProperty("result", false);
            o.addProperty("message", "该手机号已注册");
        } else {
            state.sendSmsCode(phone);
            o.addProperty("result", true);
            o.addProperty("message", "验证码已发送");
        }
        return Http.json(o);
    }

    /** {"phone","code","password"}: the code last sent to the phone makes a new account (its phone). */
    private Http.Resp register(Http.Req req) {
        JsonObject body = req.json();
        String phone = Http.str(body, "phone");
        String password = Http.str(body, "password");
        synchronized (state) {
            if (phone == null || state.accountByMobile(phone) != null) return Http.fail(409, "该手机号已注册");
            if (password == null || password.length() < 6) return Http.fail(400, "密码至少6位");
            try {
                State.Account a = state.loginBySms(phone, Http.str(body, "code"), true);
                a.password = password;
                JsonObject bean = new JsonObject();
                bean.addProperty("user_id", a.account);
                return Http.ok(bean);
            } catch (State.Refused r) {
                return Http.fail(r.code, "验证码错误");
            }
        }
    }
}
