// Stands in for the app's own REST server (which can't be had): the schedule (daily task) calls
// and the weekly summaries of the schedule jobs, answered from the in-memory state (seeded from
// accounts.json "dailyTasks" and "weekSummaries") as BaseResponse JSON. See PROTOCOL.md section 5b.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ScheduleHandler {
    /** One schedule entry of an account; status 0 open, 1 done; todoTime "yyyy-MM-dd HH:mm:ss" or empty. */
    public static class DailyTask {
        public String uri;
        public String owner;
        public String content;
        public int level;
        public int status;
        public String todoTime;
        public int alertTimeType;
        public int repetitionType;
        /** The todoTime a reminder was sent for (not sent to the app). */
        transient String alertedFor;
    }

    /** A weekly summary of an account in an organization; read once the account marked its summaries read. */
    public static class WeekSummary {
        public String fkDomain;
        public String fromAccount;
        public String weekStartTime;
        public String weekEndTime;
        public int weekOfYear;
        public String createTime;
        public boolean read;
    }

    private final ReplacementServer server;
    private final State state;
    private long nextTask = 1;
    /** Minutes before todoTime of each alertTimeType (TaskTimeDialog.remindOptions; 0 = none). */
    private static final int[] ALERT_MINUTES = {-1, 0, 5, 30, 60, 1440, 10080};

    ScheduleHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/ucloud-oa-admin/daylytask/getList", this::list);
        server.route("/ucloud-oa-admin/daylytask/search", this::search);
        server.route("/ucloud-oa-admin/daylytask/getById", req -> {
            String me = req.account();
            synchronized (state) {
                DailyTask t = task(me, req.param("id"));
                return t == null ? Http.fail(404, "日程不存在") : Http.ok(t);
            }
        });
        server.route("/ucloud-oa-admin/daylytask/remove", req -> {
            String me = req.account();
            synchronized (state) {
                DailyTask t = task(me, req.param("id"));
                if (t == null) return Http.fail(404, "日程不存在");
                state.dailyTasks.remove(t);
                return Http.ok(t.uri);
            }
        });
        server.route("/ucloud-oa-admin/daylytask/save", this::save);
        server.route("/ucloud-oa-admin/daylytask/update", this::update);
        server.route("/ucloud-backfrontend/api-front/v1/week/userSessionListByFkDomain", this::summaries);
        server.route("/ucloud-backfrontend/api-front/v1/week/setWeekSummaryReadFlag", req -> {
            String me = req.account();
            synchronized (state) {
                for (WeekSummary s : state.weekSummaries) {
                    if (s.fromAccount.equals(me)) s.read = true;
                }
            }
            return Http.ok(true);
        });
        server.timer.scheduleWithFixedDelay(this::sendReminders, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Sends each open entry's reminder once its alert time has come (until a minute past its
     * time): a broadcast message with a BroadcastAttachment of resource "daylyAlert" whose detail
     * url names the entry (the app's reminder path reads its "id").
     */
    private void sendReminders() {
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<State.Msg> due = new ArrayList<>();
        synchronized (state) {
            for (DailyTask t : state.dailyTasks) {
                if (t.status != 0 || t.alertTimeType <= 0 || t.alertTimeType >= ALERT_MINUTES.length
                        || t.todoTime == null || t.todoTime.equals(t.alertedFor)) continue;
                long time;
                try {
                    time = format.parse(t.todoTime).getTime();
                } catch (ParseException e) {
                    continue;
                }
                if (now < time - ALERT_MINUTES[t.alertTimeType] * 60000L || now >= time + 60000) continue;
                t.alertedFor = t.todoTime;
                JsonObject attach = new JsonObject();
                attach.addProperty("theme", t.content);
                attach.addProperty("resource", "daylyAlert");
                attach.addProperty("detailUrl", "/app/ScheduleDetailActivity?id=" + t.uri);
                State.Msg m = new State.Msg();
                m.uuid = UUID.randomUUID().toString();
                m.sessiontype = 10002;
                m.msgtype = 12;
                m.to = t.owner;
                m.content = t.content;
                m.attachmentJson = attach.toString();
                try {
                    due.add(state.storeMessage("schedule", m));
                } catch (State.Refused e) {
                    // the owner is gone
                }
            }
        }
        for (State.Msg m : due) {
            server.link().deliver(m, null);
        }
    }

    /** Whether every weekly summary of the account is read (the Me page's dot). */
    public static boolean summariesRead(State state, String account) {
        synchronized (state) {
            for (WeekSummary s : state.weekSummaries) {
                if (s.fromAccount.equals(account) && !s.read) return false;
            }
            return true;
        }
    }

    private DailyTask task(String me, String uri) {
        for (DailyTask t : state.dailyTasks) {
            if (t.uri.equals(uri) && t.owner.equals(me)) return t;
        }
        return null;
    }

    /** DailyTaskResult: open entries due later or without a time (todoList), open ones past due (expireList), done ones. */
    private Http.Resp list(Http.Req req) throws State.Refused {
        String me = req.account();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray todo = new JsonArray();
        JsonArray expire = new JsonArray();
        JsonArray done = new JsonArray();
        synchronized (state) {
            for (DailyTask t : state.dailyTasks) {
                if (!t.owner.equals(me)) continue;
                boolean past = t.todoTime != null && !t.todoTime.isEmpty() && t.todoTime.compareTo(now) < 0;
                (t.status == 1 ? done : past ? expire : todo).add(State.GSON.toJsonTree(t));
            }
        }
        JsonObject result = new JsonObject();
        result.add("todoList", todo);
        result.add("expireList", expire);
        result.add("doneList", done);
        return Http.ok(result);
    }

    private Http.Resp search(Http.Req req) throws State.Refused {
        String me = req.account();
        String content = req.param("content");
        JsonArray found = new JsonArray();
        synchronized (state) {
            for (DailyTask t : state.dailyTasks) {
                if (t.owner.equals(me) && content != null && t.content.contains(content)) {
                    found.add(State.GSON.toJsonTree(t));
                }
            }
        }
        return Http.ok(found);
    }

    private Http.Resp save(Http.Req req) throws State.Refused {
        String me = req.account();
        DailyTask t = State.GSON.fromJson(req.json(), DailyTask.class);
        if (t.content == null || t.content.trim().isEmpty()) return Http.fail(400, "日程内容不能为空");
        synchronized (state) {
            t.uri = "dt" + (nextTask++);
            t.owner = me;
            state.dailyTasks.add(t);
            return Http.ok(t);
        }
    }

    /** Changes the fields the body names (the list sends uri and status only). */
    private Http.Resp update(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        synchronized (state) {
            DailyTask t = task(me, Http.str(body, "uri"));
            if (t == null) return Http.fail(404, "日程不存在");
            String content = body.has("content") ? Http.str(body, "content") : t.content;
            if (content == null || content.trim().isEmpty()) return Http.fail(400, "日程内容不能为空");
            t.content = content;
            t.level = (int) Http.num(body, "level", t.level);
            t.status = (int) Http.num(body, "status", t.status);
            if (body.has("todoTime")) t.todoTime = Http.str(body, "todoTime");
            t.alertTimeType = (int) Http.num(body, "alertTimeType", t.alertTimeType);
            t.repetitionType = (int) Http.num(body, "repetitionType", t.repetitionType);
            return Http.ok(t.uri);
        }
    }

    /** Pages (PageRecordResponse) of the caller's summaries in its current organization (all of them without one), newest first. */
    private Http.Resp summaries(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        int pageNo = (int) Math.max(1, Http.num(body, "pageNo", 1));
        int pageSize = (int) Math.max(1, Http.num(body, "pageSize", 20));
        JsonArray mine = new JsonArray();
        synchronized (state) {
            String domain = state.currentDomain(state.account(me));
            for (int i = state.weekSummaries.size() - 1; i >= 0; i--) {
                WeekSummary s = state.weekSummaries.get(i);
                if (s.fromAccount.equals(me) && (domain == null || domain.equals(s.fkDomain))) {
                    JsonObject o = State.GSON.toJsonTree(s).getAsJsonObject();
                    o.addProperty("fromAccountName", state.account(me).name);
                    mine.add(o);
                }
            }
        }
        return Http.ok(Http.page(mine.size(), pageNo, pageSize, mine::get));
    }
}
