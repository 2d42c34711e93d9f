// Stands in for the IM server's settings REST service (which can't be had): per-account configure
// items (fetch/set, synced to the account's other clients by a link "config" push) and the app list.
// See PROTOCOL.md section 3c.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SettingsHandler {
    private final ReplacementServer server;
    private final State state;

    SettingsHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/v1/configure/fetchconfigure", req -> {
            String me = req.account();
            Set<String> keys = new HashSet<>();
            JsonElement k = req.json().get("keys");
            if (k != null && k.isJsonArray()) {
                for (JsonElement e : k.getAsJsonArray()) keys.add(e.getAsString());
            }
            JsonArray list = new JsonArray();
            Set<String> served = new HashSet<>();
            synchronized (state) {
                for (Map.Entry<String, Map<String, String>> item : state.configures.getOrDefault(me, new HashMap<>()).entrySet()) {
                    for (Map.Entry<String, String> e : item.getValue().entrySet()) {
                        if (!keys.isEmpty() && !keys.contains(e.getKey()) && !keys.contains(item.getKey())) continue;
                        JsonObject c = new JsonObject();
                        c.addProperty("item", item.getKey());
                        c.addProperty("key", e.getKey());
                        c.addProperty("value", e.getValue());
                        list.add(c);
                        served.add(e.getKey());
                    }
                }
            }
            // the server's own pages, asked for by name, for an account that has not set their addresses
            for (Map.Entry<String, String> page : PreviewHandler.pages(server).entrySet()) {
                if (keys.contains(page.getKey()) && !served.contains(page.getKey())) {
                    JsonObject c = new JsonObject();
                    c.addProperty("item", "client.pages");
                    c.addProperty("key", page.getKey());
                    c.addProperty("value", page.getValue());
                    list.add(c);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("res", 0);
            o.add("configures", list);
            return Http.json(o);
        });
        server.route("/v1/configure/setconfigure", req -> {
            String me = req.account();
            JsonObject body = req.json();
            JsonObject changed = new JsonObject();
            synchronized (state) {
                JsonElement list = body.get("configures");
                for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                    JsonObject c = e.getAsJsonObject();
                    String item = Http.str(c, "item");
                    String key = Http.str(c, "key");
                    if (item == null || key == null) throw new State.Refused(414, "item and key needed");
                    Map<String, String> values = state.configures.computeIfAbsent(me, x -> new HashMap<>())
                            .computeIfAbsent(item, x -> new HashMap<>());
                    String value = Http.str(c, "value");
                    if (value == null) values.remove(key); else values.put(key, value);
                    if (!changed.has(item)) changed.add(item, new JsonObject());
                    changed.getAsJsonObject(item).addProperty(key, value);
                }
            }
            if (!Http.bool(body, "disableSyncOtherClient", false)) {
                server.link().pushToOthers(me, "config", changed, req.header("token"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("res", 0);
            return Http.json(o);
        });
        // Push-platform registration of a device (MsgServiceImpl): kept per account and device; action 0 removes it.
        server.route("/v1/auth/registpushplatform", req -> {
            String me = req.account();
            JsonObject body = req.json();
            String device = String.valueOf(Http.str(body, "deviceid"));
            synchronized (state) {
                Map<String, String> devices = state.configures.computeIfAbsent(me, x -> new HashMap<>())
                        .computeIfAbsent("push.platform", x -> new HashMap<>());
                if (Http.num(body, "action", 1) == 0) {
                    devices.remove(device);
                } else {
                    devices.put(device, Http.str(body, "pushplatform") + ":" + Http.str(body, "token"));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            return Http.json(o);
        });
        server.route("/v1/auth/fetchapplist", req -> {
            req.account();
            JsonObject o = new JsonObject();
            o.addProperty("res", 0);
            // The server holds no web apps.
            o.add("apps", new JsonArray());
            return Http.json(o);
        });
    }
}
