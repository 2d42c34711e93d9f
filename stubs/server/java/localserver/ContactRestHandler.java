// Stands in for the app's own REST server (which can't be had): the contact calls of the profile
// screen (RetrofitService.getUserInfo), answered from the in-memory accounts, organizations and
// departments as BaseResponse JSON.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ContactRestHandler {
    private final ReplacementServer server;
    private final State state;

    ContactRestHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/ucwebservice/openapi/internal/user/get", this::userInfo);
    }

    /** UserInfoResp of the account named by username: the user, its organizations and departments. */
    private Http.Resp userInfo(Http.Req req) throws State.Refused {
        req.account();
        String username = req.param("username");
        JsonObject result = new JsonObject();
        synchronized (state) {
            State.Account a = username == null ? null : state.account(username);
            if (a == null) return Http.fail(404, "用户不存在");
            JsonObject user = new JsonObject();
            user.addProperty("name", a.name);
            user.addProperty("mobile", a.mobile);
            user.addProperty("email", a.email);
            result.add("user", user);
            JsonObject info = new JsonObject();
            info.addProperty("username", a.account);
            info.addProperty("uri", a.account);
            info.addProperty("name", a.name);
            info.addProperty("duty", a.duty);
            info.addProperty("fkDomain", state.currentDomain(a));
            result.add("userInfo", info);
            result.addProperty("authentication", a.realName);
            JsonArray domains = new JsonArray();
            for (String uri : a.domains) {
                State.Domain d = state.domains.get(uri);
                if (d == null) continue;
                JsonObject o = State.domainView(d, a.account);
                JsonArray dutys = new JsonArray();
                if (a.duty != null) dutys.add(a.duty);
                o.add("dutys", dutys);
                domains.add(o);
            }
            result.add("domains", domains);
            JsonArray groups = new JsonArray();
            for (String id : a.departs) {
                State.Depart dep = state.departs.get(id);
                if (dep == null) continue;
                JsonObject g = new JsonObject();
                g.addProperty("uri", dep.id);
                g.addProperty("name", dep.name);
                groups.add(g);
            }
            result.add("groups", groups);
        }
        return Http.ok(result);
    }
}
