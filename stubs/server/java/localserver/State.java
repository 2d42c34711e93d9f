// Stands in for the app's and its IM SDK's servers (which can't be had): the in-memory state of the
// replacement server - accounts and organizations (seeded from stubs/server/accounts.json),
// tokens, the licence, teams, messages, read marks, files and SMS codes - and the rules on them.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class State {
    static final Gson GSON = new Gson();

    public static class Account {
        public String account;
        public String password;
        public String name;
        public String mobile;
        public String email;
        public String avatar;
        public int sex;
        public String duty;
        public boolean disabled;
        public boolean realName;
        /** Customer-service agent, and agent manager (sees all customers, may take over). */
        public boolean agent;
        public boolean agentManager;
        /** Business role the app reads from the user info ("1": an agent who stops sessions); null if none. */
        public String bizrole;
        public List<String> domains = new ArrayList<>();
        public List<String> permissions = new ArrayList<>();
        public List<String> departs = new ArrayList<>();
        public String currentDomain;
        /** Uri of the dashboard (kanban) role the account chose; null until chosen. */
        public String boardRole;
    }

    public static class Domain {
        public String domainUri;
        public String domainName;
        public String domainLogo;
        public String asname;
        public boolean auth;
        public List<String> admins = new ArrayList<>();
    }

    public static class Depart {
        public String id;
        public String pid;
        public String domain;
        public String name;
    }

    /** A message; its JSON names are those of the SDK's IMMessage (sessionId is added per viewer by view()). */
    public static class Msg {
        public long serverId;
        public String uuid;
        public int sessiontype;
        public String fromAccount;
        public String to;
        public int msgtype;
        public String content;
        public String attachmentJson;
        public String remoteext;
        public String pushContent;
        public String payload;
        public String pushoption;
        public String localext;
        public String configJson;
        public long time;
        public int fromClientType;
        public boolean needReceipt;
        /** Chat room messages: how the sender entered the room. */
        public String senderNick;
        public String senderAvatar;
    }

    public static class Member {
        public String account;
        public int type; // 0 normal, 1 owner, 2 manager
        public int kindType;
        public String teamNick;
        public long bits;
        public boolean mute;
        public boolean valid = true;
        public long joinTime;
        public String custom;
        public long timetag;
    }

    public static class Team {
        public String teamId;
        public String name;
        public int type;
        public String owner;
        public String icon;
        public String announcement;
        public String introduce;
        public String extension;
        public long bits;
        public boolean valid = true;
        public long createTime;
        public long timetag;
        public final Map<String, Member> members = new LinkedHashMap<>();
        /** Other team fields by the SDK's TeamFieldEnum number (16 verify type, 21 invite mode, 22, 23, 24). */
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** account -> postscript of pending join applications. */
        public final Map<String, String> applications = new LinkedHashMap<>();

        public boolean isMember(String account) {
            Member m = members.get(account);
            return m != null && m.valid;
        }

        public List<String> memberAccounts() {
            List<String> list = new ArrayList<>();
            for (Member m : members.values()) {
                if (m.valid) list.add(m.account);
            }
            return list;
        }
    }

    public static class FriendApply {
        public String uri;
        public String from;
        public String to;
        public int status; // 0 pending, 1 agreed, 2 refused
        public long createDate;
    }

    /** An invitation: a link of an inviter (to an organization, or none), or an SMS to a mobile. */
    public static class Invite {
        public String inviter;
        public String domain;
        public int linkType;
        public String code;
        public String link;
        public String mobile;
        public String name;
    }

    /** An external contact of owner (seeded as externalContacts in the data file). */
    public static class ExternalContact {
        public String uri;
        public String owner;
        public String contact;
        public String labelName;
    }

    /** One side of a friendship, as the SDK's friend table keeps it. */
    public static class Friend {
        public String account;
        public int flag = 1; // 1 friend, 0 deleted
        public String alias;
        public long bits; // 1 blacklisted, 2 message notification off
        public long createtime;
        public long updatetime;
    }

    /** A customer-service conversation (session type 10003): queuing (2), chatting (1) or ended (0). */
    public static class ServiceSession {
        public String sessionId;
        public String customer;
        public final List<String> agents = new ArrayList<>();
        public final Set<String> everAgents = new LinkedHashSet<>();
        public int state = 2;
        public long onlineTime;
        public long lastChatTime;
    }

    /** A chat room (session type 2): the members who entered it, account -> [nick, avatar]. */
    public static class ChatRoom {
        public String roomId;
        public String name;
        public String creator;
        public final Map<String, String[]> members = new LinkedHashMap<>();
    }

    public static class StoredFile {
        public String id;
        public String md5;
        public String name;
        public String owner;
        public byte[] bytes;
    }

    public static class Notification {
        public String from;
        public int sessionType;
        public String to;
        public String content;
        public long time;
    }

    /** A node of an organization's partner tree: a category (type = the kind's type index, e.g. 101) or a partner team (the team index, e.g. 102) standing for the organization fkDomain. */
    public static class AllyNode {
        public String uri;
        public String domain;
        public int type;
        public String pid;
        public String name;
        public String fkDomain;
        /** Business specialists (accounts of the owning organization) of a partner team. */
        public List<String> specialists = new ArrayList<>();
    }

    /** An application to become a partner team of an organization; status 0 waiting, 1 agreed, 2 refused. */
    public static class AllyApply {
        public String uri;
        public String domain;
        public int type;
        public String account;
        public String franchiseeName;
        public String reason;
        public String createDate;
        public int status;
        public String auditResult;
    }

    /** An engineering company (source 1) or property unit (source 2) of an organization. */
    public static class AllyCompany {
        public String domain;
        public String companyId;
        public int source;
    }

    /** Thrown by a rule that refuses; code (and errorCode for 403) go back to the caller. */
    public static class Refused extends Exception {
        public final int code;
        public final int errorCode;
        /** An answer body sent along with the code (e.g. 808 "applied" with the team). */
        public JsonObject body;

        public Refused(int code, String message, JsonObject body) {
            this(code, 0, message);
            this.body = body;
        }

        public Refused(int code, String message) {
            this(code, 0, message);
        }

        public Refused(int code, int errorCode, String message) {
            super(message);
            this.code = code;
            this.errorCode = errorCode;
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Domain> domains = new LinkedHashMap<>();
    public final Map<String, Depart> departs = new LinkedHashMap<>();
    public final Map<String, AllyNode> allyNodes = new LinkedHashMap<>();
    public final List<AllyApply> allyApplies = new ArrayList<>();
    public final List<AllyCompany> allyCompanies = new ArrayList<>();
    /** Partner invite code -> {organization, link type, category uri, invitor}. */
    public final Map<String, String[]> allyInvites = new HashMap<>();
    /** account -> configure item -> key -> value (SettingsService configures). */
    public final Map<String, Map<String, Map<String, String>>> configures = new HashMap<>();
    /** Auth code -> account (WebHandler: codes handed to web pages). */
    public final Map<String, String> authCodes = new HashMap<>();
    public final List<Msg> messages = new ArrayList<>();
    public final Map<String, Team> teams = new LinkedHashMap<>();
    public final Map<String, ServiceSession> serviceSessions = new LinkedHashMap<>();
    static final int SERVICE = 10003;
    static final int CHAT_ROOM = 2;
    public final Map<String, ChatRoom> chatRooms = new LinkedHashMap<>();
    public final List<FriendApply> friendApplies = new ArrayList<>();
    public final List<Invite> invites = new ArrayList<>();
    public final List<ExternalContact> externalContacts = new ArrayList<>();
    /** Shares of the old work circle (WorkCircleHandler), newest first: {"SHAREID","USERID","CONTENT","TIME","IMAGES","COMMENTS","PRAISES"}. */
    public final List<JsonObject> workShares = new ArrayList<>();
    /** account -> other account -> that friend entry of account. */
    public final Map<String, Map<String, Friend>> friends = new HashMap<>();
    /** account -> whether pushes to its mobile clients stay on while a desktop client is online. */
    public final Map<String, Boolean> multiportPush = new HashMap<>();
    /** Presence an account set for itself (servicePresence) while online: [presence, status]. */
    public final Map<String, Object[]> presence = new HashMap<>();
    /** subscriber -> accounts whose presence it follows. */
    public final Map<String, Set<String>> presenceSubscriptions = new HashMap<>();
    /** upload slot "bucket/object" -> slot token (uploadItems). */
    public final Map<String, String> uploadSlots = new HashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Undelivered message ids and notifications per account. */
    public final Map<String, Set<Long>> undelivered = new HashMap<>();
    public final Map<String, List<Notification>> pendingNotifications = new HashMap<>();
    /** account -> session key -> time up to which the account has read / deleted the session. */
    public final Map<String, Map<String, Long>> readMarks = new HashMap<>();
    public final Map<String, Map<String, Long>> deletedRecents = new HashMap<>();
    public final Map<String, Set<Long>> hiddenMessages = new HashMap<>();
    /** serverId of a team message -> accounts that read it. */
    public final Map<Long, Set<String>> teamReads = new HashMap<>();
    /** phone -> code last sent; tests read it through lastSmsCode. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Long> smsCodeExpiry = new HashMap<>();
    public final Set<String> revokedTokens = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
    /** Link connections of logged-in clients. */
    public final List<LinkServer.Conn> online = new CopyOnWriteArrayList<>();

    /** The main screen's tab setting (queryTabsSetting), from the data file. */
    public JsonArray tabs = new JsonArray();
    public String tabsVersion = "1";
    /** Dashboard roles (KanbanRole tree), from the data file. */
    public JsonArray boardRoles = new JsonArray();
    /** Schedule entries and weekly summaries (ScheduleHandler), from the data file. */
    public final List<ScheduleHandler.DailyTask> dailyTasks = new ArrayList<>();
    public final List<ScheduleHandler.WeekSummary> weekSummaries = new ArrayList<>();
    /** The circle (board) columns every account starts with, and the columns each account saved (BoardSettingActivity). */
    public JsonArray circleColumns = new JsonArray();
    public final Map<String, JsonArray> circleSettings = new HashMap<>();
    /** Dynamics (articles of channel 701) newest first, their comments, and the dynamic messages of each account (DynamicHandler). */
    public final List<JsonObject> articles = new ArrayList<>();
    public final List<JsonObject> comments = new ArrayList<>();
    public final List<JsonObject> dynamicNews = new ArrayList<>();
    public long nextArticleId = 1;
    /** Complaints / reports sent (ComplaintReportActivity): {"username","description","img"}. */
    public final List<JsonObject> complaints = new ArrayList<>();
    public LocalDate licenceExpires = LocalDate.of(2099, 12, 31);
    public int licenceMaxOnline = 100;
    public final Tokens tokens = new Tokens();

    private long nextServerId = 1;
    /** Team ids are never given twice, not even by another server in this process: a device keeps what it saw of a team. */
    private static final java.util.concurrent.atomic.AtomicLong NEXT_TEAM_ID = new java.util.concurrent.atomic.AtomicLong(10001);
    private final SecureRandom random = new SecureRandom();

    public static State load(Path dataFile) throws IOException {
        State state = new State();
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject licence = root.getAsJsonObject("licence");
        if (licence != null) {
            state.licenceExpires = LocalDate.parse(licence.get("expires").getAsString());
            state.licenceMaxOnline = licence.get("maxOnline").getAsInt();
        }
        if (root.has("tabs")) {
            state.tabs = root.getAsJsonObject("tabs").getAsJsonArray("tabs");
            state.tabsVersion = root.getAsJsonObject("tabs").get("version").getAsString();
        }
        if (root.has("boardRoles")) state.boardRoles = root.getAsJsonArray("boardRoles");
        for (JsonElement e : root.has("dailyTasks") ? root.getAsJsonArray("dailyTasks") : new JsonArray()) {
            state.dailyTasks.add(GSON.fromJson(e, ScheduleHandler.DailyTask.class));
        }
        for (JsonElement e : root.has("weekSummaries") ? root.getAsJsonArray("weekSummaries") : new JsonArray()) {
            state.weekSummaries.add(GSON.fromJson(e, ScheduleHandler.WeekSummary.class));
        }
        if (root.has("circleColumns")) state.circleColumns = root.getAsJsonArray("circleColumns");
        for (JsonElement e : root.getAsJsonArray("domains")) {
            Domain d = GSON.fromJson(e, Domain.class);
            state.domains.put(d.domainUri, d);
        }
        if (root.has("departs")) {
            for (JsonElement e : root.getAsJsonArray("departs")) {
                Depart d = GSON.fromJson(e, Depart.class);
                state.departs.put(d.id, d);
            }
        }
        if (root.has("allies")) {
            JsonObject allies = root.getAsJsonObject("allies");
            for (JsonElement e : allies.getAsJsonArray("nodes")) {
                AllyNode n = GSON.fromJson(e, AllyNode.class);
                state.allyNodes.put(n.uri, n);
            }
            for (JsonElement e : allies.getAsJsonArray("applies")) state.allyApplies.add(GSON.fromJson(e, AllyApply.class));
            for (JsonElement e : allies.getAsJsonArray("companies")) state.allyCompanies.add(GSON.fromJson(e, AllyCompany.class));
        }
        for (JsonElement e : root.getAsJsonArray("users")) {
            Account a = GSON.fromJson(e, Account.class);
            a.account = a.account.toLowerCase();
            state.accounts.put(a.account, a);
        }
        for (JsonElement e : root.has("workShares") ? root.getAsJsonArray("workShares") : new JsonArray()) {
            state.workShares.add(e.getAsJsonObject());
        }
        for (JsonElement e : root.has("chatRooms") ? root.getAsJsonArray("chatRooms") : new JsonArray()) {
            ChatRoom r = GSON.fromJson(e, ChatRoom.class);
            state.chatRooms.put(r.roomId, r);
        }
        if (root.has("externalContacts")) {
            for (JsonElement e : root.getAsJsonArray("externalContacts")) {
                state.externalContacts.add(GSON.fromJson(e, ExternalContact.class));
            }
        }
        return state;
    }

    /** Whether the organization is a partner team in the partner tree of one of the account's organizations. */
    public synchronized boolean partnerOf(Account a, String domain) {
        for (AllyNode n : allyNodes.values()) {
            if (domain.equals(n.fkDomain) && a.domains.contains(n.domain)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- accounts, licence, logins

    public synchronized Account account(String account) {
        return account == null ? null : accounts.get(account.toLowerCase());
    }

    /**
     * The account's current organization: the one it switched to ("" = its personal identity),
     * else its only one; null when it has none or has to choose.
     */
    public synchronized String currentDomain(Account a) {
        if ("".equals(a.currentDomain)) return null;
        if (a.currentDomain != null && a.domains.contains(a.currentDomain)) return a.currentDomain;
        return a.domains.size() == 1 ? a.domains.get(0) : null;
    }

    /** The account as the profile pages show it: {"username","name","userPhoto","sex","duty"}. */
    static JsonObject userView(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("username", a.account);
        o.addProperty("name", a.name);
        o.addProperty("userPhoto", a.avatar);
        o.addProperty("sex", a.sex);
        o.addProperty("duty", a.duty);
        return o;
    }

    /** One of the account's organizations as its profile lists it: {"domainUri","domainName","domainLogo","auth","admin"}. */
    static JsonObject domainView(Domain d, String account) {
        JsonObject o = new JsonObject();
        o.addProperty("domainUri", d.domainUri);
        o.addProperty("domainName", d.domainName);
        o.addProperty("domainLogo", d.domainLogo);
        o.addProperty("auth", d.auth);
        o.addProperty("admin", d.admins.contains(account));
        return o;
    }

    public synchronized Account accountByMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile.equals(a.mobile) || mobile.equals(a.account)) return a;
        }
        return null;
    }

    /** Refuses (403/500, 403/501) when the licence in the server's state forbids another login. */
    public void checkLicence(String account) throws Refused {
        if (LocalDate.now().isAfter(licenceExpires)) {
            throw new Refused(403, 500, "licence expired");
        }
        Set<String> others = new LinkedHashSet<>();
        for (LinkServer.Conn c : online) {
            if (!c.account.equals(account)) others.add(c.account);
        }
        if (others.size() >= licenceMaxOnline) {
            throw new Refused(403, 501, "online-user limit reached");
        }
    }

    public synchronized Account loginByPassword(String account, String password) throws Refused {
        Account a = account(account);
        if (a == null) throw new Refused(4004, "no such account");
        if (a.disabled) throw new Refused(4001, "account disabled");
        if (password == null || !password.equals(a.password)) throw new Refused(4002, "wrong password");
        checkLicence(a.account);
        return a;
    }

    public synchronized String sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsCodeExpiry.put(phone, System.currentTimeMillis() + 5 * 60 * 1000L);
        return code;
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** SMS-code login; an unknown phone becomes a new account when autoRegister is set. */
    public synchronized Account loginBySms(String phone, String code, boolean autoRegister) throws Refused {
        String sent = smsCodes.get(phone);
        Long expiry = smsCodeExpiry.get(phone);
        if (sent == null || code == null || !sent.equals(code) || expiry == null
                || expiry < System.currentTimeMillis()) {
            throw new Refused(4002, "wrong verification code");
        }
        Account a = accountByMobile(phone);
        if (a == null) {
            if (!autoRegister) throw new Refused(4004, "no such account");
            a = new Account();
            a.account = phone.toLowerCase();
            a.mobile = phone;
            a.name = phone;
            accounts.put(a.account, a);
        }
        if (a.disabled) throw new Refused(4001, "account disabled");
        checkLicence(a.account);
        smsCodes.remove(phone);
        smsCodeExpiry.remove(phone);
        return a;
    }

    /** The account an access token stands for, or null when the token is not (or no longer) valid. */
    public String accountOfToken(String token) {
        if (token == null || revokedTokens.contains(token)) return null;
        String account = tokens.verify(token, false);
        return account != null && account(account) != null ? account : null;
    }

    // ---------------------------------------------------------------- messages

    static String sessionKey(int sessionType, String sessionId) {
        return kind(sessionType) + "/" + sessionId;
    }

    /** Session kinds: team (1) and customer service (10003) are addressed by id; system (10001) and
     *  broadcast (10002) are sessions of their own with the other party; everything else as P2P (0). */
    static int kind(int sessionType) {
        return sessionType == 1 || sessionType == SERVICE || sessionType == 10001 || sessionType == 10002 ? sessionType : 0;
    }

    /** The session id of msg as seen by account (the other party for P2P, the team / service session otherwise). */
    static String sessionIdFor(Msg msg, String account) {
        if (msg.sessiontype == 1 || msg.sessiontype == SERVICE) return msg.to;
        return msg.fromAccount.equals(account) ? msg.to : msg.fromAccount;
    }

    /** msg as account sees it: the message fields plus its sessionId for that account. */
    public static JsonObject view(Msg msg, String account) {
        JsonObject o = GSON.toJsonTree(msg).getAsJsonObject();
        o.addProperty("sessionId", sessionIdFor(msg, account));
        return o;
    }

    public static JsonArray view(List<Msg> msgs, String account) {
        JsonArray a = new JsonArray();
        for (Msg m : msgs) a.add(view(m, account));
        return a;
    }

    /** Who receives msg (besides the sender's own other clients). */
    public synchronized List<String> recipients(Msg msg) {
        List<String> list = new ArrayList<>();
        if (msg.sessiontype == 1) {
            Team t = teams.get(msg.to);
            if (t != null) list.addAll(t.memberAccounts());
        } else if (msg.sessiontype == SERVICE) {
            ServiceSession ss = serviceSessions.get(msg.to);
            if (ss != null) {
                list.add(ss.customer);
                list.addAll(ss.agents);
            }
        } else if (msg.sessiontype == CHAT_ROOM) {
            ChatRoom r = chatRooms.get(msg.to);
            if (r != null) list.addAll(r.members.keySet());
        } else {
            list.add(msg.to);
        }
        list.remove(msg.fromAccount);
        return list;
    }

    public synchronized Msg storeMessage(String from, Msg msg) throws Refused {
        msg.fromAccount = from;
        if (msg.to == null || msg.to.isEmpty()) throw new Refused(414, "no target");
        if (msg.sessiontype == 1) {
            Team t = teams.get(msg.to);
            if (t == null || !t.valid) throw new Refused(404, "no such team");
            if (!t.isMember(from)) throw new Refused(801, "not a team member");
            Member m = t.members.get(from);
            if (m.mute || ((t.bits & 1) != 0 && m.type == 0)) throw new Refused(802, "muted");
        } else if (msg.sessiontype == SERVICE) {
            ServiceSession ss = serviceSessions.get(msg.to);
            if (ss != null && ss.agents.contains(from) && ss.state != 0) {
                ss.lastChatTime = System.currentTimeMillis();
            } else if (ss != null && !from.equals(ss.customer)) {
                throw new Refused(801, "not in this service session");
            } else {
                // A customer writing to customer service: its open session, else a new one in the queue.
                ss = openServiceSession(from);
                msg.to = ss.sessionId;
            }
        } else if (msg.sessiontype == CHAT_ROOM) {
            ChatRoom r = chatRooms.get(msg.to);
            if (r == null) throw new Refused(404, "no such chat room");
            String[] member = r.members.get(from);
            if (member == null) throw new Refused(403, "not in this chat room");
            msg.senderNick = member[0];
            msg.senderAvatar = member[1];
        } else if (msg.to.equals(from + "_favorite")) {
            // the account's favourites: a P2P session of its own, seen by it alone
        } else if (account(msg.to) == null) {
            throw new Refused(404, "no such account");
        } else {
            Friend f = friends.getOrDefault(msg.to, new HashMap<>()).get(from);
            if (f != null && (f.bits & 1) != 0) throw new Refused(803, "blacklisted by the receiver");
        }
        msg.serverId = nextServerId++;
        msg.time = Math.max(System.currentTimeMillis(), messages.isEmpty() ? 0 : messages.get(messages.size() - 1).time + 1);
        messages.add(msg);
        // chat room messages reach only the members in the room while online
        for (String r : msg.sessiontype == CHAT_ROOM ? new ArrayList<String>() : recipients(msg)) {
            undelivered.computeIfAbsent(r, k -> new LinkedHashSet<>()).add(msg.serverId);
        }
        return msg;
    }

    public synchronized void markDelivered(String account, long serverId) {
        Set<Long> set = undelivered.get(account);
        if (set != null) set.remove(serverId);
    }

    public synchronized Msg message(long serverId) {
        for (Msg m : messages) {
            if (m.serverId == serverId) return m;
        }
        return null;
    }

    /** Whether a message account sees names uuid in its attachment (a merged forward of chat history). */
    public synchronized boolean forwardedTo(String uuid, String account) {
        for (Msg m : messages) {
            if (m.attachmentJson != null && m.attachmentJson.contains("\"" + uuid + "\"") && visible(m, account)) return true;
        }
        return false;
    }

    public synchronized Msg messageByUuid(String uuid) {
        for (Msg m : messages) {
            if (m.uuid != null && m.uuid.equals(uuid)) return m;
        }
        return null;
    }

    /** Messages visible to account with from < time <= to (to 0 = now), in time order. */
    public synchronized List<Msg> messagesBetween(String account, long from, long to) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages) {
            if (m.time > from && (to <= 0 || m.time <= to) && visible(m, account)) list.add(m);
        }
        return list;
    }

    public synchronized List<Msg> takeUndelivered(String account) {
        List<Msg> list = new ArrayList<>();
        Set<Long> set = undelivered.remove(account);
        if (set != null) {
            for (Long id : set) {
                Msg m = message(id);
                if (m != null) list.add(m);
            }
        }
        return list;
    }

    public synchronized List<Notification> takeNotifications(String account) {
        List<Notification> list = pendingNotifications.remove(account);
        return list == null ? new ArrayList<>() : list;
    }

    /** Whether account may see msg: its own or addressed to it, or of a team it belongs (belonged) to. */
    synchronized boolean visible(Msg m, String account) {
        Set<Long> hidden = hiddenMessages.get(account);
        if (hidden != null && hidden.contains(m.serverId)) return false;
        // chat room messages are pushed to the room's members only: no sync, history or recents
        if (m.sessiontype == CHAT_ROOM) return false;
        if (m.sessiontype == 1) {
            Team t = teams.get(m.to);
            return t != null && t.members.containsKey(account);
        }
        if (m.sessiontype == SERVICE) {
            ServiceSession ss = serviceSessions.get(m.to);
            return ss != null && (account.equals(ss.customer) || ss.everAgents.contains(account));
        }
        return account.equals(m.fromAccount) || account.equals(m.to);
    }

    public synchronized List<Msg> history(String account, int sessionType, String sessionId, long fromTime,
                                          long toTime, int limit, boolean reverse) {
        if (toTime <= 0) toTime = Long.MAX_VALUE;
        if (sessionId == null) return new ArrayList<>();
        if (limit <= 0) limit = 100;
        List<Msg> all = new ArrayList<>();
        for (Msg m : messages) {
            boolean inSession = kind(sessionType) == kind(m.sessiontype)
                    && sessionId.equals(sessionIdFor(m, account));
            if (inSession && m.time > fromTime && m.time <= toTime && visible(m, account)) all.add(m);
        }
        List<Msg> result = new ArrayList<>();
        if (reverse) {
            for (int i = all.size() - 1; i >= 0 && result.size() < limit; i--) result.add(all.get(i));
        } else {
            for (int i = 0; i < all.size() && result.size() < limit; i++) result.add(all.get(i));
        }
        return result;
    }

    public synchronized JsonArray recentContacts(String account) {
        Map<String, Msg> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        Map<String, Long> marks = readMarks.getOrDefault(account, new HashMap<>());
        Map<String, Long> deleted = deletedRecents.getOrDefault(account, new HashMap<>());
        for (Msg m : messages) {
            if (!visible(m, account)) continue;
            String key = sessionKey(kind(m.sessiontype), sessionIdFor(m, account));
            if (m.time <= deleted.getOrDefault(key, 0L)) continue;
            last.put(key, m);
            if (!account.equals(m.fromAccount) && m.time > marks.getOrDefault(key, 0L)) {
                unread.merge(key, 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Msg>> entries = new ArrayList<>(last.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue().time, a.getValue().time));
        JsonArray array = new JsonArray();
        for (Map.Entry<String, Msg> e : entries) {
            Msg m = e.getValue();
            JsonObject o = new JsonObject();
            o.addProperty("sessionId", sessionIdFor(m, account));
            o.addProperty("sessionType", m.sessiontype);
            o.add("lastMsg", view(m, account));
            o.addProperty("unread", unread.getOrDefault(e.getKey(), 0));
            o.addProperty("time", m.time);
            array.add(o);
        }
        return array;
    }

    /** The customer's open service session, or a new queuing one. */
    public synchronized ServiceSession openServiceSession(String customer) {
        for (ServiceSession ss : serviceSessions.values()) {
            if (ss.customer.equals(customer) && ss.state != 0) {
                ss.lastChatTime = System.currentTimeMillis();
                return ss;
            }
        }
        ServiceSession ss = new ServiceSession();
        ss.sessionId = "cs" + (serviceSessions.size() + 1);
        ss.customer = customer;
        ss.onlineTime = ss.lastChatTime = System.currentTimeMillis();
        serviceSessions.put(ss.sessionId, ss);
        newServiceSessions.add(ss.sessionId);
        return ss;
    }

    /** Service sessions opened since the link last told the agents (LinkServer drains it). */
    public final List<String> newServiceSessions = new ArrayList<>();

    public synchronized void clearUnread(String account, int sessionType, String sessionId) {
        clearUnread(account, sessionType, sessionId, 0);
    }

    /** Read up to upTo (0: up to now and every message stored); a mark never moves back. */
    public synchronized void clearUnread(String account, int sessionType, String sessionId, long upTo) {
        long mark = upTo;
        if (mark <= 0) {
            mark = System.currentTimeMillis();
            if (!messages.isEmpty()) mark = Math.max(mark, messages.get(messages.size() - 1).time);
        }
        readMarks.computeIfAbsent(account, k -> new HashMap<>()).merge(sessionKey(sessionType, sessionId), mark, Math::max);
    }

    public synchronized void deleteRecent(String account, int sessionType, String sessionId) {
        deletedRecents.computeIfAbsent(account, k -> new HashMap<>())
                .put(sessionKey(sessionType, sessionId), System.currentTimeMillis());
    }

    public synchronized void hideMessages(String account, List<Long> serverIds) {
        hiddenMessages.computeIfAbsent(account, k -> new java.util.HashSet<>()).addAll(serverIds);
    }

    public synchronized Msg revoke(String account, long serverId, String uuid) throws Refused {
        Msg m = serverId > 0 ? message(serverId) : messageByUuid(uuid);
        if (m == null) throw new Refused(404, "no such message");
        if (!account.equals(m.fromAccount)) throw new Refused(403, "not your message");
        messages.remove(m);
        for (Set<Long> set : undelivered.values()) set.remove(m.serverId);
        return m;
    }

    /** Records that account read the given team messages; returns the messages newly read. */
    public synchronized List<Msg> teamRead(String account, String teamId, List<Long> serverIds) {
        List<Msg> newly = new ArrayList<>();
        for (Long id : serverIds) {
            Msg m = message(id);
            if (m == null || m.sessiontype != 1 || !m.to.equals(teamId) || account.equals(m.fromAccount)) continue;
            if (teamReads.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(account)) newly.add(m);
        }
        return newly;
    }

    /** [read accounts, unread accounts] of a team message (the sender is in neither). */
    public synchronized List<List<String>> readStat(long serverId) throws Refused {
        Msg m = message(serverId);
        if (m == null || m.sessiontype != 1) throw new Refused(404, "no such team message");
        Team t = teams.get(m.to);
        List<String> read = new ArrayList<>();
        List<String> unread = new ArrayList<>();
        Set<String> readers = teamReads.getOrDefault(serverId, new LinkedHashSet<>());
        for (String a : t == null ? new ArrayList<String>() : t.memberAccounts()) {
            if (a.equals(m.fromAccount)) continue;
            if (readers.contains(a)) read.add(a); else unread.add(a);
        }
        List<List<String>> result = new ArrayList<>();
        result.add(read);
        result.add(unread);
        return result;
    }

    // ---------------------------------------------------------------- teams

    /** a and b are each other's friends (again). */
    public synchronized void befriend(String a, String b) {
        long now = System.currentTimeMillis();
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            Map<String, Friend> mine = friends.computeIfAbsent(pair[0], k -> new HashMap<>());
            Friend f = mine.get(pair[1]);
            if (f == null) {
                f = new Friend();
                f.account = pair[1];
                f.createtime = now;
                mine.put(pair[1], f);
            }
            f.flag = 1;
            f.updatetime = now;
        }
    }

    public synchronized String newTeamId() {
        String id;
        do {
            id = String.valueOf(NEXT_TEAM_ID.getAndIncrement());
        } while (teams.containsKey(id));
        return id;
    }

    public synchronized long tick() {
        return System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- files

    public synchronized StoredFile storeFile(String owner, String name, String md5, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.id = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        f.owner = owner;
        f.name = name;
        f.md5 = md5 == null || md5.isEmpty() ? Http.md5(bytes) : md5;
        f.bytes = bytes;
        files.put(f.id, f);
        return f;
    }

    /** A file stored under a given id (an upload slot's object). */
    public synchronized StoredFile storeFileAs(String id, String owner, String name, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.id = id;
        f.owner = owner;
        f.name = name;
        f.md5 = Http.md5(bytes);
        f.bytes = bytes;
        files.put(id, f);
        return f;
    }

    public synchronized StoredFile fileByMd5(String md5) {
        for (StoredFile f : files.values()) {
            if (f.md5.equalsIgnoreCase(md5)) return f;
        }
        return null;
    }
}
