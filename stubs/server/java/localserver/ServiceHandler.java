// Stands in for the customer-service (service-online) server of the IM system (which can't be had):
// the queue of customers who wrote to customer service (session type 10003), agents taking,
// inviting, transferring and ending sessions (/v2/uccall/imservice/*). See PROTOCOL.md section 3f.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceHandler {
    private static final String BASE = "/v2/uccall/imservice/";
    private final ReplacementServer server;
    private final State state;

    /** One agent operation on a session; returns the accounts to tell and the push event. */
    interface Operation {
        void run(String me, JsonObject req, State.ServiceSession ss, List<String> tell, JsonObject push) throws State.Refused;
    }

    ServiceHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route(BASE + "fetchqueuingcustomers", req -> {
            String me = req.account();
            JsonObject body = req.json();
            JsonObject o = new JsonObject();
            JsonArray customers = new JsonArray();
            synchronized (state) {
                State.Account a = agent(me);
                boolean all = Http.bool(body, "allCustomers", false) && a.agentManager;
                int start = (int) Math.max(0, Http.num(body, "start", 0));
                int limit = (int) Http.num(body, "limit", 0);
                List<State.ServiceSession> list = new ArrayList<>();
                for (State.ServiceSession ss : state.serviceSessions.values()) {
                    if (ss.state == 2 || (ss.state == 1 && (all || ss.agents.contains(me)))) list.add(ss);
                }
                for (int i = start; i < list.size() && (limit <= 0 || i < start + limit); i++) customers.add(visitor(list.get(i)));
                o.addProperty("manager", a.agentManager);
            }
            o.addProperty("code", 0);
            o.add("customers", customers);
            return Http.json(o);
        });
        // One queue served by every agent (accounts.json "agent"); managers marked.
        server.route(BASE + "fetchqueues", req -> {
            req.account();
            JsonObject queue = new JsonObject();
            queue.addProperty("id", "default");
            queue.addProperty("name", "在线客服");
            JsonArray agents = new JsonArray();
            synchronized (state) {
                for (State.Account a : state.accounts.values()) {
                    if (!a.agent) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("account", a.account);
                    o.addProperty("name", a.name);
                    o.addProperty("manager", a.agentManager);
                    agents.add(o);
                }
            }
            queue.add("agents", agents);
            JsonArray queues = new JsonArray();
            queues.add(queue);
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("queues", queues);
            return Http.json(o);
        });
        operation("takequeuingcustomer", (me, req, ss, tell, push) -> {
            if (ss.state != 2) throw new State.Refused(806, "the customer is not queuing");
            join(ss, me);
            ss.state = 1;
            tell.add(ss.customer);
            push.addProperty("event", "take");
        });
        operation("takechatingcustomer", (me, req, ss, tell, push) -> {
            if (ss.state != 1) throw new State.Refused(806, "the customer is not in a session");
            if (!state.account(me).agentManager) throw new State.Refused(802, "no permission");
            tell.addAll(ss.agents);
            tell.add(ss.customer);
            ss.agents.clear();
            join(ss, me);
            push.addProperty("event", "takeover");
        });
        operation("stopsession", (me, req, ss, tell, push) -> {
            party(ss, me);
            tell.addAll(ss.agents);
            tell.add(ss.customer);
            ss.state = 0;
            ss.agents.clear();
            push.addProperty("event", "stop");
        });
        operation("quit", (me, req, ss, tell, push) -> {
            party(ss, me);
            ss.agents.remove(me);
            // The last agent leaving puts the customer back in the queue.
            if (ss.agents.isEmpty()) ss.state = 2;
            tell.addAll(ss.agents);
            tell.add(ss.customer);
            push.addProperty("event", "quit");
        });
        operation("inviteapply", (me, req, ss, tell, push) -> cooperationApply(me, req, ss, tell, push, "inviteApply"));
        operation("transferapply", (me, req, ss, tell, push) -> cooperationApply(me, req, ss, tell, push, "transferApply"));
        operation("invite", (me, req, ss, tell, push) -> cooperationReply(me, req, ss, tell, push, false));
        operation("transfer", (me, req, ss, tell, push) -> cooperationReply(me, req, ss, tell, push, true));
    }

    /** Asks another agent (toUsername) to join or take over the session; pending until it replies. */
    private void cooperationApply(String me, JsonObject req, State.ServiceSession ss, List<String> tell, JsonObject push,
                                  String event) throws State.Refused {
        party(ss, me);
        String to = String.valueOf(Http.str(req, "toUsername")).toLowerCase();
        State.Account target = state.account(to);
        if (target == null || !target.agent) throw new State.Refused(404, "no such agent");
        if (ss.agents.contains(to)) throw new State.Refused(809, "already in the session");
        pending.add(ss.sessionId + "/" + event + "/" + me + "/" + to);
        tell.add(to);
        push.addProperty("event", event);
        push.addProperty("fromUsername", me);
        push.addProperty("toUsername", to);
    }

    /** The invited agent (me) agrees or declines; agreeing to a transfer replaces the asking agent. */
    private void cooperationReply(String me, JsonObject req, State.ServiceSession ss, List<String> tell, JsonObject push,
                                  boolean transfer) throws State.Refused {
        String from = String.valueOf(Http.str(req, "fromUsername")).toLowerCase();
        String key = ss.sessionId + "/" + (transfer ? "transferApply" : "inviteApply") + "/" + from + "/" + me;
        if (!pending.remove(key)) throw new State.Refused(404, "no such request");
        boolean agree = Http.bool(req, "agree", false);
        if (agree && ss.state != 0) {
            join(ss, me);
            if (transfer) ss.agents.remove(from);
            tell.add(ss.customer);
            tell.addAll(ss.agents);
        }
        tell.add(from);
        push.addProperty("event", transfer ? "transfer" : "invite");
        push.addProperty("fromUsername", from);
        push.addProperty("toUsername", me);
        push.addProperty("agree", agree);
        // The asker's answer (SessionResponse): 0 and my name when I joined, else why not.
        String name = state.account(me).name;
        boolean joined = agree && ss.state != 0;
        push.addProperty("code", joined ? 0 : 807);
        push.addProperty("msg", joined ? name : name + (agree ? ": 会话已结束" : transfer ? " 拒绝了转移" : " 拒绝了邀请"));
    }

    private final java.util.Set<String> pending = new java.util.HashSet<>();

    private void operation(String name, Operation op) {
        server.route(BASE + name, req -> {
            String me = req.account();
            JsonObject body = req.json();
            List<String> tell = new ArrayList<>();
            JsonObject push = new JsonObject();
            JsonObject o = new JsonObject();
            String sessionId = Http.str(body, "sessionId");
            try {
                synchronized (state) {
                    agent(me);
                    State.ServiceSession ss = state.serviceSessions.get(sessionId);
                    if (ss == null) throw new State.Refused(404, "no such session");
                    op.run(me, body, ss, tell, push);
                }
            } catch (State.Refused r) {
                o.addProperty("code", r.code);
                o.addProperty("msg", r.getMessage());
                o.addProperty("sessionId", sessionId);
                return Http.json(o);
            }
            push.addProperty("sessionId", sessionId);
            if (!push.has("fromUsername")) push.addProperty("fromUsername", me);
            for (String a : new java.util.LinkedHashSet<>(tell)) {
                if (!a.equals(me)) server.link().push(a, "serviceSession", push, null);
            }
            o.addProperty("code", 0);
            o.addProperty("msg", "success");
            o.addProperty("sessionId", sessionId);
            return Http.json(o);
        });
    }

    private State.Account agent(String me) throws State.Refused {
        State.Account a = state.account(me);
        if (a == null || !a.agent) throw new State.Refused(802, "not a customer-service agent");
        return a;
    }

    private static void party(State.ServiceSession ss, String me) throws State.Refused {
        if (!ss.agents.contains(me)) throw new State.Refused(801, "not in this session");
    }

    private static void join(State.ServiceSession ss, String agent) {
        if (!ss.agents.contains(agent)) ss.agents.add(agent);
        ss.everAgents.add(agent);
    }

    private JsonObject visitor(State.ServiceSession ss) {
        JsonObject o = new JsonObject();
        State.Account c = state.account(ss.customer);
        o.addProperty("sessionid", ss.sessionId);
        o.addProperty("username", ss.customer);
        o.addProperty("name", c == null ? ss.customer : c.name);
        o.addProperty("statueType", ss.state);
        String seat = ss.agents.isEmpty() ? null : ss.agents.get(0);
        o.addProperty("checkSeat", seat);
        State.Account agent = seat == null ? null : state.account(seat);
        o.addProperty("checkSeatName", agent == null ? null : agent.name);
        o.addProperty("onlineTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ss.onlineTime)));
        o.addProperty("lastChatTime", String.valueOf(ss.lastChatTime));
        return o;
    }
}
