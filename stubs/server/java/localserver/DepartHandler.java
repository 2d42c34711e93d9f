// Stands in for the IM server's organization REST service (which can't be had): departments and
// their users of the organizations an account belongs to (/v1/organization/fetchdepartlist,
// fetchuserinfolist). See PROTOCOL.md section 3d.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DepartHandler {
    private final ReplacementServer server;
    private final State state;

    DepartHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/v1/organization/fetchdepartlist", req -> {
            String me = req.account();
            String pid = Http.str(req.json(), "pid");
            JsonArray departs = new JsonArray();
            JsonArray users = new JsonArray();
            synchronized (state) {
                State.Account a = state.account(me);
                boolean root = pid == null || pid.isEmpty() || "0".equals(pid);
                if (!root) {
                    State.Depart parent = state.departs.get(pid);
                    // the people of a partner team show to the organizations whose partner tree holds it
                    if (parent == null || !a.domains.contains(parent.domain) && !state.partnerOf(a, parent.domain)) {
                        throw new State.Refused(801, "not in this organization");
                    }
                }
                int priority = 0;
                String current = state.currentDomain(a);
                List<String> top = new ArrayList<>();
                for (String domain : a.domains) {
                    if (current == null || current.equals(domain)) top.add(domain);
                }
                for (State.Depart d : state.departs.values()) {
                    boolean wanted = root ? top.contains(d.domain) : pid.equals(d.pid);
                    if (wanted) departs.add(depart(d, priority++));
                }
                if (root) {
                    // the top is the whole organization: each user once, in its first department there
                    for (State.Account u : state.accounts.values()) {
                        for (String id : u.departs) {
                            State.Depart d = state.departs.get(id);
                            if (d != null && top.contains(d.domain)) {
                                users.add(user(u, id));
                                break;
                            }
                        }
                    }
                } else {
                    for (State.Account u : state.accounts.values()) {
                        if (u.departs.contains(pid)) users.add(user(u, pid));
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("res", 0);
            o.add("departs", departs);
            o.add("users", users);
            return Http.json(o);
        });
        server.route("/v1/organization/fetchuserinfolist", req -> {
            req.account();
            JsonArray users = new JsonArray();
            JsonElement names = req.json().get("usernames");
            synchronized (state) {
                for (JsonElement e : names != null && names.isJsonArray() ? names.getAsJsonArray() : new JsonArray()) {
                    State.Account u = state.account(e.getAsString());
                    if (u != null) users.add(user(u, u.departs.isEmpty() ? null : u.departs.get(0)));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("res", 0);
            o.add("users", users);
            return Http.json(o);
        });
    }

    private JsonObject depart(State.Depart d, int priority) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("pid", d.pid);
        o.addProperty("up", d.pid);
        o.addProperty("domain", d.domain);
        o.addProperty("name", d.name);
        o.addProperty("label", d.name);
        o.addProperty("bits", 0);
        o.addProperty("priority", String.valueOf(priority));
        o.addProperty("selfpriority", String.valueOf(priority));
        o.addProperty("type", 0);
        o.addProperty("count", count(d.id));
        return o;
    }

    /** Users in the department and all its sub-departments. */
    private int count(String departId) {
        List<String> ids = new ArrayList<>();
        ids.add(departId);
        for (int i = 0; i < ids.size(); i++) {
            for (State.Depart d : state.departs.values()) {
                if (ids.get(i).equals(d.pid)) ids.add(d.id);
            }
        }
        int n = 0;
        for (State.Account u : state.accounts.values()) {
            for (String id : u.departs) {
                if (ids.contains(id)) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    private JsonObject user(State.Account u, String departId) {
        JsonObject o = new JsonObject();
        o.addProperty("username", u.account);
        o.addProperty("name", u.name);
        o.addProperty("nickname", u.name);
        o.addProperty("mobile", u.mobile);
        o.addProperty("email", u.email);
        o.addProperty("icon", u.avatar);
        o.addProperty("sex", u.sex);
        JsonObject extension = new JsonObject();
        extension.addProperty("duty", u.duty);
        o.addProperty("extension", extension.toString());
        o.addProperty("bizrole", u.bizrole);
        o.addProperty("departId", departId);
        o.addProperty("pid", departId);
        State.Depart d = departId == null ? null : state.departs.get(departId);
        o.addProperty("domain", d == null ? null : d.domain);
        // The department's names from the organization down, e.g. "/Alpha Trading Co./Sales".
        StringBuilder path = new StringBuilder();
        for (State.Depart p = d; p != null; p = "0".equals(p.pid) ? null : state.departs.get(p.pid)) {
            path.insert(0, "/" + p.name);
        }
        o.addProperty("path", d == null ? null : path.toString());
        return o;
    }
}
