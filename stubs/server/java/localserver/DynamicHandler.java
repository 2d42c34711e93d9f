// Replacement server (stands in for the app server's content service "ucloud-cmsfront", which can't
// be had): dynamics of channel 701 - the feed, posting, detail, likes, favourites, deleting,
// forwarding, comments and replies, the dynamic messages (@me 5, comments 2, likes 3), reports and the
// circle column settings.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * An article is held as the app's DynamicModel JSON plus "likes" and "favorites" (account arrays);
 * a comment as DynamicCommentInfo JSON plus "articleId", "rootId" and "author"; a message as
 * DynamicNewsModel JSON plus "to", "type" and "read".
 */
public class DynamicHandler {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final ReplacementServer server;
    private final State state;

    DynamicHandler(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        String cms = "/ucloud-cmsfront/";
        server.route(cms + "article/v3.1.0/list", this::list);
        server.route(cms + "article/v3.1.0/myList", this::myList);
        server.route(cms + "article/v3.1.0/count", req -> Http.ok(mine(req).size()));
        server.route(cms + "article/v3.1.0/info", req -> {
            String me = req.account();
            synchronized (state) {
                return Http.ok(out(article(Long.parseLong(req.param("articleId"))), me));
            }
        });
        server.route(cms + "article/v3.1.0/add", this::add);
        server.route(cms + "article/v4.0.3/forwardArticle", this::forward);
        server.route(cms + "article/v3.1.0/addRecord", this::record);
        server.route(cms + "article/message/favorite", this::favorite);
        server.routePrefix(cms + "article/v1/", this::delete);
        server.route(cms + "comment/v3.1.0/list", req -> comments(req, "articleId", false));
        server.route(cms + "comment/v3.1.4/childList", req -> comments(req, "rootCommentId", true));
        server.route(cms + "comment/v1", this::comment);
        server.route(cms + "comment/v3.1.4/remove", this::removeComment);
        server.route(cms + "article/message/list", this::messages);
        server.route("/ucloud-backfrontend/api-front/v1/ecology/queryAppDefaultColumn", req -> {
            String me = req.account();
            synchronized (state) {
                return Http.ok(state.circleSettings.getOrDefault(me, state.circleColumns).deepCopy());
            }
        });
        server.route("/ucloud-backfrontend/api-front/v1/ecology/batchEditUserColumn", req -> {
            String me = req.account();
            JsonArray columns = com.google.gson.JsonParser.parseString(req.text()).getAsJsonArray();
            synchronized (state) {
                for (JsonElement c : columns) {
                    boolean known = false;
                    for (JsonElement k : state.circleColumns) known |= Http.str(k.getAsJsonObject(), "uri").equals(Http.str(c.getAsJsonObject(), "uri"));
                    if (!known) return Http.fail(404, "no such column");
                }
                state.circleSettings.put(me, columns);
            }
            return Http.ok(null);
        });
        server.route("/ucwebservice/openapi/internal/org/complaintsFeedback/addComplaintsFeedback", req -> {
            String me = req.account();
            JsonObject body = req.json();
            if (Http.str(body, "description") == null || Http.str(body, "description").isEmpty()) return Http.fail(500, "请输入投诉反馈内容");
            body.addProperty("username", me);
            synchronized (state) {
                state.complaints.add(body);
                return Http.ok(String.valueOf(state.complaints.size()));
            }
        });
        server.route(cms + "article/message/changeStatus", req -> {
            String me = req.account();
            synchronized (state) {
                for (JsonObject m : state.dynamicNews) {
                    if (me.equals(Http.str(m, "to"))) m.addProperty("read", true);
                }
            }
            return Http.ok(null);
        });
    }

    /** ArticleUnReadCount of the account: its unread dynamic messages. */
    public int unread(String account) {
        synchronized (state) {
            int n = 0;
            for (JsonObject m : state.dynamicNews) {
                if (account.equals(Http.str(m, "to")) && !m.get("read").getAsBoolean()) n++;
            }
            return n;
        }
    }

    /** The feed, or with username the dynamics of that person (userType 0) or organization (1). */
    private Http.Resp list(Http.Req req) throws State.Refused {
        String me = req.account();
        String author = req.param("username");
        synchronized (state) {
            return page(req, filter(a -> author == null || author.isEmpty() || author.equals(Http.str(a, "articleAuthorId"))), me);
        }
    }

    private Http.Resp myList(Http.Req req) throws State.Refused {
        synchronized (state) {
            return page(req, mine(req), req.account());
        }
    }

    /** My dynamics: as a person, or (userType "1") as my current organization. */
    private List<JsonObject> mine(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            String author = "1".equals(req.param("userType")) ? state.account(me).currentDomain : me;
            return filter(a -> author != null && author.equals(Http.str(a, "articleAuthorId")));
        }
    }

    /** The number of dynamics of an author (an account, or an organization's uri). */
    int countOf(String author) {
        synchronized (state) {
            return filter(a -> author.equals(Http.str(a, "articleAuthorId"))).size();
        }
    }

    /** ReleaseDynamicRequest; as an organization (articleAuthorType 1) the current one posts. */
    private Http.Resp add(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        synchronized (state) {
            if (!state.account(me).realName) return Http.fail(500, "请先实名认证");
            post(me, body);
            return Http.ok(null);
        }
    }

    /** Posts the dynamic (ReleaseDynamicRequest JSON) of the account; its mentions are told. */
    public JsonObject post(String me, JsonObject body) {
        synchronized (state) {
            State.Account a = state.account(me);
            JsonObject article = newArticle(a, (int) Http.num(body, "articleAuthorType", 0));
            for (String key : new String[]{"articleContent", "mediaPath", "videoCover"}) {
                if (body.has(key)) article.add(key, body.get(key));
            }
            article.addProperty("articleType", Http.num(body, "articleType", 0));
            article.addProperty("mediaTime", Http.num(body, "mediaTime", 0));
            article.add("resourceList", body.has("resourceList") ? body.get("resourceList") : new JsonArray());
            state.articles.add(0, article);
            String content = Http.str(article, "articleContent");
            if (content != null) {
                // mentions are written "@[name](id)" by the app's MentionsUser
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\]\\(([^)]+)\\)").matcher(content);
                while (m.find()) {
                    String to = m.group(1).contains(",") ? m.group(1).split(",")[1] : m.group(1);
                    news(to, 5, a, article, null, null);
                }
            }
            return article;
        }
    }

    /**
     * {"forwardType","articleAuthorType","shareReason"} and, forwardType 0, "orignArticleId" (a dynamic, whose share
     * count grows) or, 1, "articleTitle","articleContent","articleRefUrl","imgUrl" (a web article): a forward (articleType 5).
     */
    private Http.Resp forward(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        synchronized (state) {
            State.Account a = state.account(me);
            if (!a.realName) return Http.fail(500, "请先实名认证");
            boolean web = Http.num(body, "forwardType", 0) == 1;
            JsonObject origin = web ? null : article(Http.num(body, "orignArticleId", 0));
            if (!web && origin == null) return Http.fail(500, "动态已删除");
            JsonObject article = newArticle(a, (int) Http.num(body, "articleAuthorType", 0));
            article.addProperty("articleType", 5);
            article.addProperty("forwardType", web ? 1 : 0);
            article.addProperty("shareReason", Http.str(body, "shareReason"));
            if (web) {
                for (String key : new String[]{"articleTitle", "articleContent", "articleRefUrl"}) article.add(key, body.get(key));
            } else {
                article.addProperty("articleContent", Http.str(body, "shareReason"));
                article.addProperty("orignArticleId", origin.get("articleId").getAsLong());
                origin.addProperty("shareNumber", origin.get("shareNumber").getAsInt() + 1);
            }
            state.articles.add(0, article);
            return Http.ok(null);
        }
    }

    /** countType 3 toggles the caller's like (a like tells the author); other types count a share. */
    private Http.Resp record(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        synchronized (state) {
            JsonObject article = article(Http.num(body, "articleId", 0));
            if (article == null) return Http.fail(500, "动态已删除");
            if (Http.num(body, "countType", 0) == 3) {
                toggleLike(me, article);
            } else {
                article.addProperty("shareNumber", article.get("shareNumber").getAsInt() + 1);
            }
            return Http.ok(null);
        }
    }

    /** The account likes the article (its author is told), or takes its like back. */
    public void toggleLike(String me, JsonObject article) {
        synchronized (state) {
            JsonArray likes = article.getAsJsonArray("likes");
            if (!likes.remove(new com.google.gson.JsonPrimitive(me))) {
                likes.add(me);
                news(Http.str(article, "createrId"), 3, state.account(me), article, null, null);
            }
        }
    }

    private Http.Resp favorite(Http.Req req) throws State.Refused {
        String me = req.account();
        synchronized (state) {
            JsonObject article = article(Http.num(req.json(), "articleId", 0));
            if (article == null) return Http.fail(500, "动态已删除");
            JsonArray favorites = article.getAsJsonArray("favorites");
            if (!favorites.contains(new com.google.gson.JsonPrimitive(me))) favorites.add(me);
            return Http.ok("收藏成功");
        }
    }

    /** DELETE article/v1/{id}: by its author, or an admin of the organization that posted it. */
    private Http.Resp delete(Http.Req req) throws State.Refused {
        String me = req.account();
        long id = Long.parseLong(req.path.substring(req.path.lastIndexOf('/') + 1));
        synchronized (state) {
            JsonObject article = article(id);
            if (article == null) return Http.fail(500, "动态已删除");
            State.Domain d = state.domains.get(Http.str(article, "articleAuthorId"));
            if (!me.equals(Http.str(article, "createrId")) && (d == null || !d.admins.contains(me))) {
                return Http.fail(500, "无权删除");
            }
            state.articles.remove(article);
            state.comments.removeIf(c -> c.get("articleId").getAsLong() == id);
            return Http.ok(null);
        }
    }

    /** The comments of an article (roots), or the replies under a root comment; newest first. */
    private Http.Resp comments(Http.Req req, String key, boolean replies) throws State.Refused {
        req.account();
        long id = Http.num(req.json(), key, 0);
        synchronized (state) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : state.comments) {
                if (replies ? c.get("rootId").getAsLong() == id
                        : c.get("articleId").getAsLong() == id && c.get("rootId").getAsLong() == 0) {
                    JsonObject o = c.deepCopy();
                    if (!replies) o.addProperty("childCommentCount", count(c.get("commentId").getAsLong()));
                    list.add(o);
                }
            }
            return Http.ok(paged(list, req.json()));
        }
    }

    /** {"commentArticleId","commentContent","commentOriginalCommentId","commentRootCommentId"}. */
    private Http.Resp comment(Http.Req req) throws State.Refused {
        String me = req.account();
        JsonObject body = req.json();
        synchronized (state) {
            JsonObject article = article(Http.num(body, "commentArticleId", 0));
            if (article == null) return Http.fail(500, "动态已删除");
            State.Account a = state.account(me);
            JsonObject c = new JsonObject();
            c.addProperty("commentId", state.nextArticleId++);
            c.addProperty("articleId", article.get("articleId").getAsLong());
            c.addProperty("rootId", Http.num(body, "commentRootCommentId", 0));
            c.addProperty("commentAuthorId", me);
            c.addProperty("name", a.name);
            c.addProperty("headImgUrl", a.avatar);
            c.addProperty("commentContent", Http.str(body, "commentContent"));
            c.addProperty("commentPublishTime", now());
            c.addProperty("commentCreateTimeStr", now());
            c.addProperty("childCommentCount", 0);
            JsonObject original = comment(Http.num(body, "commentOriginalCommentId", 0));
            if (original != null) {
                JsonObject o = new JsonObject();
                o.add("commentAuthorId", original.get("commentAuthorId"));
                o.add("name", original.get("name"));
                o.add("commentContent", original.get("commentContent"));
                c.add("originalComment", o);
            }
            state.comments.add(0, c);
            article.addProperty("commentNumber", article.get("commentNumber").getAsInt() + 1);
            news(original != null ? Http.str(original, "commentAuthorId") : Http.str(article, "createrId"), 2, a, article,
                    Http.str(c, "commentContent"), original == null ? null : Http.str(original, "commentContent"));
            return Http.ok(c);
        }
    }

    /** By the comment's author or the article's; its replies go with it. */
    private Http.Resp removeComment(Http.Req req) throws State.Refused {
        String me = req.account();
        long id = Long.parseLong(req.param("commentId"));
        synchronized (state) {
            JsonObject c = comment(id);
            if (c == null) return Http.fail(500, "评论已删除");
            JsonObject article = article(c.get("articleId").getAsLong());
            if (!me.equals(Http.str(c, "commentAuthorId")) && (article == null || !me.equals(Http.str(article, "createrId")))) {
                return Http.fail(500, "无权删除");
            }
            int before = state.comments.size();
            state.comments.removeIf(x -> x.get("commentId").getAsLong() == id || x.get("rootId").getAsLong() == id);
            if (article != null) {
                article.addProperty("commentNumber", Math.max(0, article.get("commentNumber").getAsInt() - (before - state.comments.size())));
            }
            return Http.ok(null);
        }
    }

    private Http.Resp messages(Http.Req req) throws State.Refused {
        String me = req.account();
        int type = Integer.parseInt(req.param("type"));
        synchronized (state) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : state.dynamicNews) {
                if (me.equals(Http.str(m, "to")) && m.get("type").getAsInt() == type) list.add(m.deepCopy());
            }
            JsonObject paging = new JsonObject();
            paging.addProperty("pageNo", Integer.parseInt(req.param("pageNo")));
            paging.addProperty("pageSize", Integer.parseInt(req.param("pageSize")));
            return Http.ok(paged(list, paging));
        }
    }

    private JsonObject newArticle(State.Account a, int authorType) {
        JsonObject article = new JsonObject();
        State.Domain d = authorType == 1 ? state.domains.get(OrgAdminHandler.currentDomain(state, a.account)) : null;
        article.addProperty("articleId", state.nextArticleId++);
        article.addProperty("channelId", 701);
        article.addProperty("createrId", a.account);
        article.addProperty("articleAuthorType", d != null ? 1 : 0);
        article.addProperty("articleAuthorId", d != null ? d.domainUri : a.account);
        article.addProperty("articleAuthorName", d != null ? d.domainName : a.name);
        article.addProperty("articleAuthorImage", d != null ? d.domainLogo : a.avatar);
        article.addProperty("publishTime", now());
        article.addProperty("commentNumber", 0);
        article.addProperty("shareNumber", 0);
        article.add("likes", new JsonArray());
        article.add("favorites", new JsonArray());
        return article;
    }

    private void news(String to, int type, State.Account from, JsonObject article, String comment, String original) {
        if (to == null || to.equals(from.account)) return;
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("type", type);
        m.addProperty("read", false);
        m.addProperty("username", from.account);
        m.addProperty("name", from.name);
        m.addProperty("userPhoto", from.avatar);
        m.add("articleId", article.get("articleId"));
        m.add("articleAuthorId", article.get("articleAuthorId"));
        m.add("articleAuthorName", article.get("articleAuthorName"));
        m.add("articleContent", article.get("articleContent"));
        m.addProperty("commentContent", comment);
        m.addProperty("orignCommentContent", original);
        m.addProperty("createTime", now());
        state.dynamicNews.add(0, m);
    }

    /** The article as the caller sees it (DynamicModel): like count and status, the forwarded origin. */
    private JsonObject out(JsonObject article, String me) {
        if (article == null) return null;
        JsonObject o = article.deepCopy();
        JsonArray likes = (JsonArray) o.remove("likes");
        o.remove("favorites");
        o.addProperty("likeNumber", likes.size());
        o.addProperty("likeStatus", likes.contains(new com.google.gson.JsonPrimitive(me)));
        // its page, which a chat opens as the dynamic's detail
        o.addProperty("shareUrl", server.baseUrl() + "/dynamic?articleId=" + o.get("articleId").getAsLong());
        if (o.has("orignArticleId")) {
            JsonObject origin = article(o.get("orignArticleId").getAsLong());
            if (origin != null) o.add("orignArticleVO", out(origin, me));
        }
        return o;
    }

    private Http.Resp page(Http.Req req, List<JsonObject> list, String me) {
        List<JsonObject> seen = new ArrayList<>();
        for (JsonObject a : list) seen.add(out(a, me));
        JsonObject paging = new JsonObject();
        paging.addProperty("pageNo", req.param("pageNo") == null ? 1 : Integer.parseInt(req.param("pageNo")));
        paging.addProperty("pageSize", req.param("pageSize") == null ? 20 : Integer.parseInt(req.param("pageSize")));
        return Http.ok(paged(seen, paging));
    }

    /** PageRecordResponse {records,total,current,pages} of {"pageNo","pageSize"}. */
    private static JsonObject paged(List<JsonObject> list, JsonObject paging) {
        int size = Math.max(1, (int) Http.num(paging, "pageSize", 20));
        int pages = Math.max(1, (list.size() + size - 1) / size);
        int current = Math.max(1, (int) Http.num(paging, "pageNo", 1));
        JsonObject page = Http.page(list.size(), current, size, list::get);
        page.addProperty("pages", pages);
        return page;
    }

    private List<JsonObject> filter(Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : state.articles) if (keep.test(a)) list.add(a);
        return list;
    }

    private JsonObject article(long id) {
        for (JsonObject a : state.articles) if (a.get("articleId").getAsLong() == id) return a;
        return null;
    }

    private JsonObject comment(long id) {
        for (JsonObject c : state.comments) if (c.get("commentId").getAsLong() == id) return c;
        return null;
    }

    private int count(long rootId) {
        int n = 0;
        for (JsonObject c : state.comments) if (c.get("rootId").getAsLong() == rootId) n++;
        return n;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
