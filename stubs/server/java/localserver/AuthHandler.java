// Stands in for the app's auth service (which can't be had): token grants (password, SMS code,
// refresh; one-click login refused), lbs, logout and password change. See PROTOCOL.md section 1.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class AuthHandler {
    private final ReplacementServer server;
    private final State state;

    AuthHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/authservice/token", this::token);
        server.route("/authservice/lbs", req -> Http.json(lbs()));
        server.route("/authservice/logout", this::logout);
        server.route("/v1/auth/changepasswd", this::changePassword);
    }

    /** The lbs answer: api gateway, link and grpc addresses, each as an array. */
    JsonObject lbs() {
        JsonObject common = new JsonObject();
        common.add("api_gw", array(server.baseUrl()));
        common.add("link", array(ReplacementServer.HOST + ":" + server.linkPort()));
        common.add("grpc", array(server.serverIpToken()));
        JsonObject o = new JsonObject();
        o.add("common", common);
        return o;
    }

    private static JsonArray array(String value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    private Http.Resp token(Http.Req req) {
        String grant = req.param("grant_type");
        JsonObject body = req.json();
        try {
            State.Account account;
            if ("password".equals(grant)) {
                account = state.loginByPassword(Http.str(body, "username"), Http.str(body, "password"));
            } else if ("sms_code".equals(grant)) {
                boolean autoRegister = false;
                String extension = Http.str(body, "extension");
                if (extension != null && !extension.isEmpty()) {
                    autoRegister = Http.bool(JsonParser.parseString(extension).getAsJsonObject(), "autoRegist", false);
                }
                account = state.loginBySms(Http.str(body, "username"), Http.str(body, "code"), autoRegister);
            } else if ("refresh_token".equals(grant)) {
                String refresh = Http.str(body, "refresh_token");
                String id = refresh == null || state.revokedTokens.contains(refresh) ? null : state.tokens.verify(refresh, true);
                account = state.account(id);
                if (account == null) throw new State.Refused(302, "refresh token invalid");
                state.checkLicence(account.account);
            } else if ("jiguang_verify".equals(grant)) {
                throw new State.Refused(4005, "one-click login not available");
            } else {
                throw new State.Refused(414, "unsupported grant_type");
            }
            JsonObject o = new JsonObject();
            o.addProperty("user_id", account.account);
            o.addProperty("access_token", state.tokens.issue(account.account, false));
            o.addProperty("token_type", "bearer");
            o.addProperty("refresh_token", state.tokens.issue(account.account, true));
            o.addProperty("client_id", req.param("clienttype"));
            o.addProperty("access_url", lbs().toString());
            o.addProperty("expires_in", Tokens.ACCESS_SECONDS);
            return Http.json(o);
        } catch (State.Refused r) {
            JsonObject o = new JsonObject();
            o.addProperty("code", r.code);
            o.addProperty("errorCode", r.errorCode);
            o.addProperty("message", r.getMessage());
            return Http.json(r.code == 403 || r.code == 404 ? r.code : 400, o);
        }
    }

    private Http.Resp logout(Http.Req req) throws State.Refused {
        String account = req.account();
        String token = req.header("token");
        state.revokedTokens.add(token);
        server.link().closeToken(account, token);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        return Http.json(o);
    }

    private Http.Resp changePassword(Http.Req req) throws State.Refused {
        String account = req.account();
        JsonObject body = req.json();
        JsonObject o = new JsonObject();
        synchronized (state) {
            State.Account a = state.account(account);
            if (!a.password.equals(Http.str(body, "oldPassword"))) {
                o.addProperty("code", 401);
                o.addProperty("message", "wrong password");
                return Http.json(o);
            }
            String newPassword = Http.str(body, "newPassword");
            if (newPassword == null || newPassword.isEmpty()) throw new State.Refused(414, "empty password");
            a.password = newPassword;
        }
        o.addProperty("code", 200);
        return Http.json(o);
    }
}
