// Stands in for the app's own work server (which can't be had): the dashboard pages and the
// configure keys that name them, the workbench board and its apps (appCheck), clock-in,
// work status, app orders, related companies and industries (with placeholder logos), an app's page,
// the DING pages, the news robot's news page and the workbench's 添加常用 page, answered from in-memory state seeded from
// accounts.json "work". See PROTOCOL.md section 5j.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class WorkHandler {
    private final ReplacementServer server;
    private final State state;
    /** Seeds: statuses {id,name,messages}, apps {domain,uri,applicationName,code,icon,androidUrl,status,common}, orders {owner,...}, industries tree, tasks/todos {owner,...}. */
    final JsonObject work;
    /** account -> chosen status id / message id ("" = none). */
    public final Map<String, String[]> workStatus = new HashMap<>();
    /** account -> its clock records (AttendanceModel.RecordData), each with its day ("date"). */
    public final Map<String, JsonArray> clocks = new HashMap<>();
    /** account + "|" + domain -> linked company id. */
    public final Map<String, String> relatedCompany = new HashMap<>();
    /** account -> its saved industry choice (the batchEdit entry). */
    public final Map<String, JsonObject> industry = new HashMap<>();
    /** account -> the uris of the apps it added to its workbench (添加常用). */
    public final Map<String, Set<String>> added = new HashMap<>();

    WorkHandler(ReplacementServer server) throws Exception {
        this.server = server;
        this.state = server.state;
        String data = new String(Files.readAllBytes(Paths.get(System.getProperty("localserver.data", "stubs/server/accounts.json"))), StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(data).getAsJsonObject();
        work = root.has("work") ? root.getAsJsonObject("work") : new JsonObject();
    }

    /** Called once the HTTPS port is bound: the dashboard addresses name this server. */
    void register() {
        synchronized (state) {
            for (String account : state.accounts.keySet()) {
                Map<String, String> config = state.configures.computeIfAbsent(account, x -> new HashMap<>())
                        .computeIfAbsent("app.config", x -> new HashMap<>());
                config.put("kanban_url", server.baseUrl() + "/board/kanban");
                config.put("todo_center_url", server.baseUrl() + "/board/todo");
                config.put("clock_in_url", server.baseUrl() + "/sys/attend/clock?token=#authtoken");
                config.put("workbench_server_url", server.baseUrl());
                config.put("base_url", server.baseUrl());
            }
        }
        server.route("/board/kanban", req -> page(req, "看板"));
        server.route("/board/todo", req -> page(req, "待办中心"));
        server.route("/board/task", req -> page(req, "任务管理"));
        server.route("/sys/attend/clock", this::clockPage);
        server.route("/ucloud-hrms/attendance/clockInfo", this::clockInfo);
        server.route("/applicationDetail", this::appDetail);
        server.route("/sent/", this::dingPage);
        server.route("/detail", this::dingDetail);
        server.route("/industry", this::newsPage);
        server.route("/addApplication", this::addPage);
        server.route("/ucloud-backfrontend/api-front/v1/board/app/lzy/query", this::board);
        server.route("/ucloud-appcenter/app/check", this::appCheck);
        server.route("/v1/configure/fetchworkstatus", this::statusList);
        server.route("/v1/configure/fetchworkstatusmsg", this::statusMessages);
        server.route("/v1/configure/selectworkstatus", this::selectStatus);
        server.route("/ucloud-appcenter/app/order/query", this::orders);
        server.route("/ucwebservice/openapi/internal/user/company/list", this::companies);
        server.route("/ucwebservice/openapi/internal/user/company/change", this::changeCompany);
        server.route("/ucloud-backfrontend/api-front/ucLabel/list", this::industries);
        server.route("/work/logo", this::logo);
        server.route("/ucloud-backfrontend/api-front/ucLabel/batchEdit", this::saveIndustry);
    }

    private JsonArray seeds(String name) {
        return work.has(name) ? work.getAsJsonArray(name) : new JsonArray();
    }

    private static String s(JsonObject o, String name) {
        String v = Http.str(o, name);
        return v == null ? "" : v;
    }

    /** The account of a page's token parameter (pages are opened in a web view, without the header). */
    private String pageAccount(Http.Req req) throws State.Refused {
        String account = state.accountOfToken(req.param("token"));
        if (account == null) throw new State.Refused(401, "not logged in");
        return account;
    }

    private static Http.Resp html(String body) {
        return new Http.Resp(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A dashboard page: the account's chosen role, tasks and todos. Opened without a token (the app
     * opens todo_center_url as it is), it asks the app's bridge ("obj") for the token and loads again with it.
     */
    private Http.Resp page(Http.Req req, String title) throws State.Refused {
        if (req.param("token") == null) return html("<script>location.replace(location.pathname + '?token=' + encodeURIComponent(obj.getUserToken()));</script>");
        String me = pageAccount(req);
        StringBuilder b = new StringBuilder("<h1>" + title + "</h1>");
        synchronized (state) {
            b.append("<p>").append(state.account(me).name).append(" ").append(String.valueOf(state.account(me).boardRole)).append("</p><ul>");
            for (JsonElement e : seeds("tasks")) if (me.equals(s(e.getAsJsonObject(), "owner"))) b.append("<li>").append(s(e.getAsJsonObject(), "name")).append("</li>");
            for (JsonElement e : seeds("todos")) if (me.equals(s(e.getAsJsonObject(), "owner"))) b.append("<li>").append(s(e.getAsJsonObject(), "subject")).append("</li>");
        }
        return html(b.append("</ul>").toString());
    }

    /** The account's clock records of that day ("yyyy-MM-dd"). */
    private JsonArray recordsOf(String me, String day) {
        JsonArray of = new JsonArray();
        for (JsonElement e : clocks.computeIfAbsent(me, x -> new JsonArray())) {
            if (day.equals(s(e.getAsJsonObject(), "date"))) of.add(e.deepCopy());
        }
        return of;
    }

    /** The clock-in page: GET shows today's records and a button, POST clocks (today's first on duty, then off duty). */
    private Http.Resp clockPage(Http.Req req) throws State.Refused {
        String me = pageAccount(req);
        synchronized (state) {
            Date now = new Date();
            JsonArray records = recordsOf(me, new SimpleDateFormat("yyyy-MM-dd").format(now));
            if ("POST".equals(req.method)) {
                JsonObject r = new JsonObject();
                r.addProperty("uri", me);
                r.addProperty("username", me);
                r.addProperty("clockType", records.size() == 0 ? 0 : 1);
                r.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(now));
                r.addProperty("attendanceTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
                String hm = new SimpleDateFormat("HH:mm").format(now);
                r.addProperty("recordType", records.size() == 0 ? (hm.compareTo("09:00") > 0 ? 2 : 0) : (hm.compareTo("18:00") < 0 ? 1 : 0));
                r.addProperty("location", req.form().getOrDefault("location", ""));
                clocks.get(me).add(r);
                records.add(r);
            }
            StringBuilder b = new StringBuilder("<h1>签到服务</h1><ul>");
            for (JsonElement e : records) b.append("<li>").append(s(e.getAsJsonObject(), "attendanceTime")).append("</li>");
            return html(b.append("</ul><form method=\"post\"><input name=\"location\"><button>打卡</button></form>").toString());
        }
    }

    /** An app's page (the workbench's 去订阅 of an expired app): its name and whether it has expired. */
    private Http.Resp appDetail(Http.Req req) throws State.Refused {
        for (JsonElement e : seeds("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (s(app, "uri").equals(req.param("id"))) return html("<h1>" + s(app, "applicationName") + "</h1><p>" + ("2".equals(s(app, "status")) ? "已到期" : "使用中") + "</p>");
        }
        throw new State.Refused(404, "应用不存在");
    }

    /**
     * The DING page of a chat (/sent/?sessionIds=&token=&sessionType=): a title and a text; the screen's
     * send button calls sentDingMessage(), which hands each session the message through the app's
     * "fileword" bridge (toSessionRoom) and closes the page ("closeH5").
     */
    private Http.Resp dingPage(Http.Req req) throws State.Refused {
        pageAccount(req);
        return html("<input id=\"title\" placeholder=\"标题\"><textarea id=\"content\" placeholder=\"内容\"></textarea><script>"
                + "function sentDingMessage() { var q = new URLSearchParams(location.search);"
                + " q.get('sessionIds').split(',').forEach(function (id) { fileword.toSessionRoom(JSON.stringify({sessionId: id,"
                + " sessionType: Number(q.get('sessionType')), messageTitle: document.getElementById('title').value,"
                + " messageContent: document.getElementById('content').value, isStartChatting: false})); });"
                + " location.href = '/sent/closeH5'; }</script>");
    }

    /** A DING message's page (/detail?token=&uri=<message uuid>, a tap on the message in a chat): its title and content; 404 unknown or not the caller's. */
    private Http.Resp dingDetail(Http.Req req) throws State.Refused {
        String me = pageAccount(req);
        synchronized (state) {
            State.Msg m = state.messageByUuid(req.param("uri"));
            if (m == null || m.attachmentJson == null || !state.visible(m, me)) throw new State.Refused(404, "消息不存在");
            return html("<h1>" + s(JsonParser.parseString(m.attachmentJson).getAsJsonObject(), "theme") + "</h1><p>" + m.content + "</p>");
        }
    }

    /**
     * The news page of the news robot's chat (its 进入资讯主页: /industry?token=): the news the robot
     * (cms-robot001) has sent to the token's account, newest first, each its message text.
     */
    private Http.Resp newsPage(Http.Req req) throws State.Refused {
        String me = pageAccount(req);
        StringBuilder b = new StringBuilder("<h1>资讯</h1><ul>");
        synchronized (state) {
            for (int i = state.messages.size() - 1; i >= 0; i--) {
                State.Msg m = state.messages.get(i);
                if ("cms-robot001".equals(m.fromAccount) && state.visible(m, me)) {
                    b.append("<li>").append(PreviewHandler.escape(m.content == null ? "" : m.content)).append("</li>");
                }
            }
        }
        return html(b.append("</ul>").toString());
    }

    /** Whether the app is on the account's workbench: seeded there (all but those of "common": false) or added by it. */
    private boolean onWorkbench(String me, JsonObject app) {
        return !app.has("common") || app.get("common").getAsBoolean() || added.getOrDefault(me, new HashSet<>()).contains(s(app, "uri"));
    }

    /**
     * The workbench's 添加常用 page: a button for each app of the current organization not on the
     * caller's workbench; its POST (form uri) adds the app and closes the page through the app's bridge ("obj").
     */
    private Http.Resp addPage(Http.Req req) throws State.Refused {
        String me = pageAccount(req);
        synchronized (state) {
            JsonArray apps = apps(OrgAdminHandler.currentDomain(state, me));
            if ("POST".equals(req.method)) {
                String uri = req.form().getOrDefault("uri", "");
                for (JsonElement e : apps) {
                    if (!s(e.getAsJsonObject(), "uri").equals(uri)) continue;
                    added.computeIfAbsent(me, x -> new HashSet<>()).add(uri);
                    return html("<script>obj.closeWebPage();</script>");
                }
                throw new State.Refused(404, "应用不存在");
            }
            StringBuilder b = new StringBuilder("<h1>添加常用</h1>");
            for (JsonElement e : apps) {
                JsonObject app = e.getAsJsonObject();
                if (!onWorkbench(me, app)) b.append("<form method=\"post\"><input type=\"hidden\" name=\"uri\" value=\"").append(s(app, "uri"))
                        .append("\"><button>").append(s(app, "applicationName")).append("</button></form>");
            }
            return html(b.toString());
        }
    }

    /**
     * AttendanceModel of the day asked for (preOrToday 0: the day before, else today): hours 09:00-18:00
     * (des 0: the rule), a rest day on weekends, the account's records of that day, open (flagClock)
     * today until both are clocked.
     */
    private Http.Resp clockInfo(Http.Req req) throws State.Refused {
        String me = req.account();
        boolean today = !"0".equals(req.param("preOrToday"));
        Date now = new Date(System.currentTimeMillis() - (today ? 0 : 24L * 3600 * 1000));
        JsonObject time = new JsonObject();
        time.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(now));
        time.addProperty("weekday", new SimpleDateFormat("EEEE", Locale.CHINA).format(now));
        time.addProperty("ontime", "09:00:00");
        time.addProperty("offime", "18:00:00");
        String day = new SimpleDateFormat("u").format(now);
        JsonObject o = new JsonObject();
        o.addProperty("des", 0);
        o.addProperty("isRest", "6".equals(day) || "7".equals(day));
        o.add("timeData", time);
        synchronized (state) {
            JsonArray records = recordsOf(me, time.get("date").getAsString());
            // clocking is open today until the day's on-duty and off-duty clocks are both done
            o.addProperty("flagClock", today && records.size() < 2);
            o.add("recordData", records);
        }
        return Http.ok(o);
    }

    /** The apps of an organization, addresses naming this server ("{base}"). */
    private JsonArray apps(String domain) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seeds("apps")) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            if (!s(app, "domain").equals(domain)) continue;
            app.addProperty("androidUrl", s(app, "androidUrl").replace("{base}", server.baseUrl()));
            list.add(app);
        }
        return list;
    }

    /** BoardDataModel: the apps of the current organization on the caller's workbench and the 添加常用 tile, tasks, todos, the schedule (oa) and the card links. */
    private Http.Resp board(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject o = new JsonObject();
        JsonArray tasks = new JsonArray();
        JsonArray todos = new JsonArray();
        JsonArray todo = new JsonArray();
        JsonArray expire = new JsonArray();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        synchronized (state) {
            String domain = OrgAdminHandler.currentDomain(state, me);
            JsonArray apps = new JsonArray();
            for (JsonElement e : apps(domain)) if (onWorkbench(me, e.getAsJsonObject())) apps.add(e);
            // the tile of the add-application page (the app knows it by its name)
            JsonObject add = new JsonObject();
            add.addProperty("applicationName", "添加常用");
            apps.add(add);
            o.add("app", apps);
            for (JsonElement e : seeds("tasks")) if (me.equals(s(e.getAsJsonObject(), "owner"))) tasks.add(e);
            for (JsonElement e : seeds("todos")) if (me.equals(s(e.getAsJsonObject(), "owner"))) todos.add(e);
            for (ScheduleHandler.DailyTask t : state.dailyTasks) {
                if (!t.owner.equals(me) || t.status == 1) continue;
                boolean past = t.todoTime != null && !t.todoTime.isEmpty() && t.todoTime.compareTo(now) < 0;
                (past ? expire : todo).add(State.GSON.toJsonTree(t));
            }
        }
        JsonObject todoList = new JsonObject();
        todoList.addProperty("total", todos.size());
        todoList.add("records", todos);
        JsonObject oa = new JsonObject();
        oa.add("todoList", todo);
        oa.add("expireList", expire);
        oa.add("doneList", new JsonArray());
        JsonObject links = new JsonObject();
        links.addProperty("task", server.baseUrl() + "/board/task?token=#authtoken");
        o.add("task", tasks);
        o.add("todo", todoList);
        o.add("oa", oa);
        o.add("linkUrl", links);
        return Http.ok(o);
    }

    /** 200 an app of the current organization open to the caller; 202 not real-name certified; 404 unknown; 403 expired. */
    private Http.Resp appCheck(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            for (JsonElement e : apps(OrgAdminHandler.currentDomain(state, me))) {
                JsonObject app = e.getAsJsonObject();
                if (!s(app, "uri").equals(req.param("applicationUri"))) continue;
                if ("2".equals(s(app, "status"))) return Http.fail(403, "该应用服务已到期");
                if (!state.account(me).realName) return Http.fail(202, "账号未实名认证");
                return Http.ok(null);
            }
        }
        return Http.fail(404, "应用不存在");
    }

    private static Http.Resp plain(JsonObject o) {
        o.addProperty("code", 200);
        return Http.json(o);
    }

    /** {"selectedId","data":[{id,name}]} for the account named (any account's status may be read). */
    private Http.Resp statusList(Http.Req req) throws State.Refused {
        req.account();
        String of = String.valueOf(Http.str(req.json(), "username")).toLowerCase();
        if (state.account(of) == null) throw new State.Refused(404, "no such user");
        JsonArray data = new JsonArray();
        for (JsonElement e : seeds("statuses")) {
            JsonObject st = new JsonObject();
            st.addProperty("id", s(e.getAsJsonObject(), "id"));
            st.addProperty("name", s(e.getAsJsonObject(), "name"));
            data.add(st);
        }
        JsonObject o = new JsonObject();
        synchronized (state) {
            o.addProperty("selectedId", workStatus.getOrDefault(of, new String[]{"", ""})[0]);
        }
        o.add("data", data);
        return plain(o);
    }

    private JsonObject status(String id) {
        for (JsonElement e : seeds("statuses")) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** {"data":[{id,content}]}: the messages of a status, ids "<status>-<n>". */
    private Http.Resp statusMessages(Http.Req req) throws State.Refused {
        req.account();
        JsonObject st = status(Http.str(req.json(), "workstatusId"));
        JsonArray data = new JsonArray();
        if (st != null) {
            JsonArray messages = st.getAsJsonArray("messages");
            for (int i = 0; i < messages.size(); i++) {
                JsonObject m = new JsonObject();
                m.addProperty("id", s(st, "id") + "-" + (i + 1));
                m.addProperty("content", messages.get(i).getAsString());
                data.add(m);
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return plain(o);
    }

    /** Sets the caller's status (targetPid; "" = none) and message (targetId); 403 for another account, 404 unknown status. */
    private Http.Resp selectStatus(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        if (!me.equalsIgnoreCase(String.valueOf(Http.str(body, "username")))) throw new State.Refused(403, "not your status");
        String pid = s(body, "targetPid");
        if (!pid.isEmpty() && status(pid) == null) throw new State.Refused(404, "no such status");
        synchronized (state) {
            workStatus.put(me, new String[]{pid, pid.isEmpty() ? "" : s(body, "targetId")});
        }
        return plain(new JsonObject());
    }

    /** The caller's app orders, newest first, a page of {records,total,current,pages}. */
    private Http.Resp orders(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : seeds("orders")) if (me.equals(s(e.getAsJsonObject(), "owner"))) mine.add(e.getAsJsonObject());
        mine.sort((a, b) -> s(b, "subTime").compareTo(s(a, "subTime")));
        int size = (int) Math.max(1, Http.num(body, "pageSize", 20));
        int pages = (mine.size() + size - 1) / size;
        int current = (int) Math.max(1, Math.min(Http.num(body, "pageNo", 1), Math.max(1, pages)));
        return Http.ok(Http.page(mine.size(), current, size, mine::get));
    }

    /** The caller's organization fkDomain, refused (403) when it is not a member. */
    private String memberDomain(String me, String domain) throws State.Refused {
        if (domain == null || !state.account(me).domains.contains(domain)) throw new State.Refused(403, "not a member of " + domain);
        return domain;
    }

    /** [{companyId,companyName,asname,linkType}]: the engineering companies and property units of the organization (allies). */
    private Http.Resp companies(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonArray list;
        synchronized (state) {
            list = server.ally.companiesOf(memberDomain(me, req.param("fkDomain")), null);
        }
        return Http.ok(list);
    }

    /** Links the caller to a company of the organization ({fkDomain,username,companyId}; "" unlinks); 404 not one of its companies. */
    private Http.Resp changeCompany(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        String company = s(body, "companyId");
        synchronized (state) {
            String domain = memberDomain(me, Http.str(body, "fkDomain"));
            boolean known = company.isEmpty();
            for (State.AllyCompany c : state.allyCompanies) known |= c.domain.equals(domain) && c.companyId.equals(company);
            if (!known) throw new State.Refused(404, "不是本组织的关联企业");
            if (company.isEmpty()) relatedCompany.remove(me + "|" + domain); else relatedCompany.put(me + "|" + domain, company);
        }
        return Http.ok(company);
    }

    /** The industry tree (IndustryModel: uri,code,name,list of company types or roles, roleList), the caller's saved choice selected. */
    private Http.Resp industries(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject saved;
        synchronized (state) {
            saved = industry.get(me);
        }
        JsonArray tree = seeds("industries").deepCopy();
        for (JsonElement e : tree) e.getAsJsonObject().addProperty("logo", s(e.getAsJsonObject(), "logo").replace("{base}", server.baseUrl()));
        if (saved != null) {
            List<String> chosen = new ArrayList<>();
            chosen.add(s(saved, "uri"));
            chosen.add(s(saved, "companyUri"));
            for (JsonElement e : saved.has("selectedLabelIds") ? saved.getAsJsonArray("selectedLabelIds") : new JsonArray()) chosen.add(e.getAsString());
            select(tree, chosen);
        }
        return Http.ok(tree);
    }

    /** A placeholder logo: a PNG of one colour (?color=rrggbb). */
    private Http.Resp logo(Http.Req req) throws Exception {
        BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(req.param("color"), 16)));
        g.fillRect(0, 0, 300, 100);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Http.Resp(200, "image/png", png.toByteArray());
    }

    private static void select(JsonArray nodes, List<String> chosen) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("selected", chosen.contains(s(n, "uri")));
            if (n.has("list")) select(n.getAsJsonArray("list"), chosen);
            if (n.has("roleList")) select(n.getAsJsonArray("roleList"), chosen);
        }
    }

    private static JsonObject find(JsonArray nodes, String uri) {
        for (JsonElement e : nodes) {
            if (s(e.getAsJsonObject(), "uri").equals(uri)) return e.getAsJsonObject();
        }
        return null;
    }

    /** [{uri,companyUri,selectedLabelIds}]: saves the caller's industry; 404 when a uri is not of the tree. */
    private Http.Resp saveIndustry(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonElement parsed = JsonParser.parseString(req.text());
        if (!parsed.isJsonArray() || parsed.getAsJsonArray().size() != 1) throw new State.Refused(400, "one industry expected");
        JsonObject entry = parsed.getAsJsonArray().get(0).getAsJsonObject();
        JsonObject ind = find(seeds("industries"), s(entry, "uri"));
        if (ind == null) throw new State.Refused(404, "no such industry");
        JsonArray roles = ind.has("list") ? ind.getAsJsonArray("list") : new JsonArray();
        if (!s(entry, "companyUri").isEmpty()) {
            JsonObject type = find(roles, s(entry, "companyUri"));
            if (type == null) throw new State.Refused(404, "no such company type");
            roles = type.has("roleList") ? type.getAsJsonArray("roleList") : new JsonArray();
        }
        for (JsonElement e : entry.has("selectedLabelIds") ? entry.getAsJsonArray("selectedLabelIds") : new JsonArray()) {
            if (find(roles, e.getAsString()) == null) throw new State.Refused(404, "no such role " + e.getAsString());
        }
        synchronized (state) {
            industry.put(me, entry);
        }
        return Http.ok("ok");
    }
}
