// Replacement server (stands in for the app server's team-type answer): the customcmd action
// "teamaddgettypes" of CreateTeamActivity.loadTeamMarks (RetrofitService.getTeamMark).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * teamaddgettypes: body {"teamType","userIds":"a,b","deptIds":"d1,d2"} (text). Answers the group
 * kinds the creator may pick for those members, as the JSON text of [{"fkDomain","name","teamType"}]:
 * an inner group (NormalInner 2 / AdvancedInner 3) for each organization of the creator that every
 * chosen user and department belongs to, then the plain kind asked for (Normal 0 / Advanced 1), which
 * is bound to no organization.
 */
class TeamMarkHandler {

    private final ReplacementServer server;
    private final State state;

    TeamMarkHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.customCmd("teamaddgettypes", this::types);
    }

    private Http.Resp types(String me, String bodyText, Http.Req req) {
        JsonObject body = bodyText == null || bodyText.isEmpty() ? new JsonObject()
                : JsonParser.parseString(bodyText).getAsJsonObject();
        int asked = (int) Http.num(body, "teamType", 0);
        boolean advanced = asked == 1 || asked == 3;
        String[] users = split(Http.str(body, "userIds"));
        String[] depts = split(Http.str(body, "deptIds"));
        JsonArray marks = new JsonArray();
        synchronized (state) {
            State.Account creator = state.account(me);
            for (String domain : creator.domains) {
                if (allIn(domain, users, depts)) {
                    State.Domain d = state.domains.get(domain);
                    marks.add(mark(domain, d != null && d.domainName != null ? d.domainName : domain,
                            advanced ? 3 : 2));
                }
            }
        }
        marks.add(mark(null, advanced ? "普通群" : "讨论组", advanced ? 1 : 0));
        return Http.ok(marks.toString());
    }

    private boolean allIn(String domain, String[] users, String[] depts) {
        for (String u : users) {
            State.Account a = state.account(u);
            if (a == null || !a.domains.contains(domain)) return false;
        }
        for (String id : depts) {
            State.Depart d = state.departs.get(id);
            if (d == null || !domain.equals(d.domain)) return false;
        }
        return true;
    }

    private static JsonObject mark(String domain, String name, int teamType) {
        JsonObject m = new JsonObject();
        m.addProperty("fkDomain", domain);
        m.addProperty("name", name);
        m.addProperty("teamType", String.valueOf(teamType));
        return m;
    }

    private static String[] split(String ids) {
        return ids == null || ids.trim().isEmpty() ? new String[0] : ids.trim().split("\\s*,\\s*");
    }
}
