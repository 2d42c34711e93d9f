/*
 * Runs the dynamics features end to end under Robolectric: the feed, post actions, comments,
 * forwarding, reports, column settings, posting and sharing. Each test seeds the fresh server's
 * state, logs in, drives the screens by tapping views and feeding results back to activities, then
 * checks both the server's stored JSON and what the screens show. Screens that the app starts are
 * caught with AppJobs.waitForStarted or openNext and answered through shadowOf(...).receiveResult,
 * so flows across several screens run in order inside one test. Examples are certification,
 * picking a picture or a video, choosing a posting body and choosing contacts. Because answers
 * arrive asynchronously, each check that depends on the server or on layout is preceded by a
 * waitUntil. Helpers seed posts, open the feed, read private flags by reflection and find views by
 * their text.
 */
package com.teldadex.zhihui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.shown;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.ui.dialog.BottomActionDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import com.teldadex.zhihui.dialog.CommentDialog;
import com.teldadex.zhihui.dialog.NormalIconDialog;
import com.teldadex.zhihui.dialog.ShareDialog;
import com.teldadex.zhihui.main.activity.DynamicForwardActivity;
import com.teldadex.zhihui.main.activity.DynamicBodySelectActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.NotifyIconDialog;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact_selector.activity.ContactSelectActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import com.teldadex.zhihui.net.model.ApiUrls;
import com.teldadex.zhihui.workbench.activity.WorkCircleActivity;
import java.io.File;
import java.nio.file.Files;
import com.teldadex.zhihui.main.activity.BoardSettingActivity;
import com.teldadex.zhihui.main.activity.ComplaintReportActivity;
import com.teldadex.zhihui.main.activity.DynamicDetailActivity;
import com.teldadex.zhihui.main.activity.DynamicReplyActivity;
import com.teldadex.zhihui.main.activity.DynamicNewsActivity;
import com.teldadex.zhihui.main.activity.NameCertificationActivity;
import com.teldadex.zhihui.main.activity.PersonalCenterActivity;
import com.teldadex.zhihui.main.activity.ReleaseDynamicActivity;
import com.teldadex.zhihui.main.activity.SentDynamicActivity;
import com.teldadex.zhihui.main.activity.IndustrialDynamicActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.adapter.DynamicTabLikeAdapter;
import com.teldadex.zhihui.main.fragment.DynamicLikeFragment;
import com.teldadex.zhihui.main.model.DynamicNewsModel;
import com.teldadex.zhihui.main.adapter.DynamicAdapter;
import com.teldadex.zhihui.main.fragment.DynamicFragment;
import com.ixtero.laiya.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import localserver.ReplacementServer;

/**
 * Dynamics jobs from the dynamics tab against the replacement server: the feed with paging; like,
 * favourite and delete a post from its row; detail with comments and replies; forwarding; my posts; reporting a post; circle column settings; posting (with the real-name check; a picture, @contacts, who posts; a video); sharing to a chat; the like notifications; the old work circle.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DynamicJobsTest {

    /**
     * Assigned by the rule's callback, so each test and helper works on the server that the rule
     * created for that test.
     */
    private ReplacementServer server;

    @Rule
    public final AppJobs.FreshServer fresh = new AppJobs.FreshServer(s -> server = s);

    /**
     * Seeds a post straight into the server's dynamics handler with only its text set, and returns
     * the stored JSON, from which tests read articleId.
     */
    private JsonObject post(String account, String content) {
        JsonObject body = new JsonObject();
        body.addProperty("articleContent", content);
        return server.dynamics.post(account, body);
    }

    /** Logs in and opens the dynamics tab; its first page (the square) once the feed has come. */
    private static DynamicAdapter openFeed(String account, String password) {
        MainActivity main = logIn(account, password);
        // Tab index 3 is the dynamics tab.
        AppJobs.openTab(main, 3);
        // A one-element array lets the lambda assign the list it finds, because locals captured by
        // a lambda must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        // The list is looked up again on every poll, because the tab's fragment view may not exist
        // yet; the wait ends only when the adapter holds at least one post.
        waitUntil(() -> (list[0] = main.findViewById(R.id.rvFragmentDynamicNews)) != null
                && list[0].getAdapter() != null && ((DynamicAdapter) list[0].getAdapter()).getData().size() > 0);
        return (DynamicAdapter) list[0].getAdapter();
    }

    @Test
    public void browseTheFeedPageByPage() {
        // Seeds 25 posts, which is 20 for the first page the feed loads and 5 left for the second
        // page.
        for (int i = 1; i <= 25; i++) {
            post("alice", "post " + i);
        }
        DynamicAdapter adapter = openFeed("bob", "bob123");
        assertEquals(20, adapter.getData().size());
        // Newest first: the last post seeded heads the first page.
        assertEquals("post 25", adapter.getData().get(0).getArticleContent());
        DynamicFragment square = null;
        // Scans the child fragments of the fragment that hosts the list; the square == null check
        // keeps the first DynamicFragment found.
        for (Fragment f : adapterHost(adapter).getChildFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment && square == null) square = (DynamicFragment) f;
        }
        // The load-more callback is called directly with null instead of scrolling the list.
        square.onLoadMore(null);
        waitUntil(() -> adapter.getData().size() == 25);
        // 20 plus 5 gives 25 rows, and the oldest post, post 1, ends up at index 24.
        assertEquals("post 1", adapter.getData().get(24).getArticleContent());
    }

    @Test
    public void likeFavouriteAndDeleteFromTheRow() {
        // The post is bob's own, so its menu offers delete as well as favourite.
        long id = post("bob", "mine").get("articleId").getAsLong();
        DynamicAdapter adapter = openFeed("bob", "bob123");
        RecyclerView list = adapter.getRecyclerView();
        waitUntil(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // A like is made from the row's like area, and the adapter's model is polled until it
        // reports the like.
        press(row.findViewById(R.id.llLikeLayout));
        waitUntil(() -> adapter.getData().get(0).isLikeStatus());
        // The server keeps an array of likes on the article; one like leaves one entry.
        assertEquals(1, server.state.articles.get(0).getAsJsonArray("likes").size());
        // The row is fetched again from the list on each poll, because the row may be rebound
        // after the like.
        waitUntil(() -> "已赞(1)".equals(((TextView) list.getChildAt(0).findViewById(R.id.tvLikeNum)).getText().toString()));
        assertEquals("已赞(1)", seen(list.getChildAt(0).findViewById(R.id.tvLikeNum)));

        // The row's edit action opens a BottomActionDialog, whose entries clickText finds by their
        // text.
        press(list.getChildAt(0).findViewById(R.id.ivEditAction));
        clickText(shown(BottomActionDialog.class), "收藏");
        // A favourite appears as one entry in the article's favorites array on the server.
        waitUntil(() -> server.state.articles.get(0).getAsJsonArray("favorites").size() == 1);

        press(list.getChildAt(0).findViewById(R.id.ivEditAction));
        clickText(shown(BottomActionDialog.class), "删除");
        // Deleting asks for confirmation in a CommonDialog, and its positive button confirms.
        press(shown(CommonDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        waitUntil(() -> adapter.getData().isEmpty());
        // The deleted post's id must no longer appear among the server's articles.
        assertTrue(server.state.articles.stream().noneMatch(a -> a.get("articleId").getAsLong() == id));
    }

    @Test
    public void commentOnADynamicInItsDetail() {
        post("alice", "news");
        DynamicAdapter adapter = openFeed("bob", "bob123");
        RecyclerView list = adapter.getRecyclerView();
        waitUntil(() -> list.getChildCount() > 0);
        // Tapping the row itself, not one of its buttons, opens the detail screen from the
        // activity that owns the list.
        press(list.getChildAt(0));
        DynamicDetailActivity detail = AppJobs.openNext((Activity) list.getContext(), DynamicDetailActivity.class);
        // Waiting for the operation bar keeps the comment tap from happening before the detail has
        // loaded.
        waitUntil(() -> detail.findViewById(R.id.dynamicDetailOperationlayout).getVisibility() == View.VISIBLE);
        press(detail.findViewById(R.id.llCommentLayout));
        CommentDialog dialog = shown(CommentDialog.class);
        ((EditText) dialog.findViewById(R.id.etCommentContent)).setText("well said");
        // Sends the text typed into the comment dialog.
        press(dialog.findViewById(R.id.tvSendComment));
        RecyclerView comments = detail.findViewById(R.id.rvDynamicDetail);
        // The count label changes only after the server has answered, so it is polled.
        waitUntil(() -> "评论(1)".equals(((TextView) detail.findViewById(R.id.tvCommentNum)).getText().toString()));
        assertEquals("评论(1)", seen(detail.findViewById(R.id.tvCommentNum)));
        assertEquals("well said", server.state.comments.get(0).get("commentContent").getAsString());
        // The server counts the comment on the article as well as storing it.
        assertEquals(1, server.state.articles.get(0).get("commentNumber").getAsInt());
        // A comment leaves the post's author, alice, one unread notice.
        assertEquals(1, server.dynamics.unread("alice"));

        // reply to the comment, then open its replies and delete the reply there
        waitUntil(() -> comments.findViewById(R.id.tvCommentReply) != null);
        // findViewById on the list returns the first matching view, which belongs to the only
        // comment.
        press(comments.findViewById(R.id.tvCommentReply));
        CommentDialog reply = shown(CommentDialog.class);
        // a reply's own text is shown as it is, a per cent sign included
        ((EditText) reply.findViewById(R.id.etCommentContent)).setText("agreed 100%");
        press(reply.findViewById(R.id.tvSendComment));
        // The wait ends when there are two stored comments and the more-replies row is visible,
        // which shows that the reply was saved and rendered under its comment.
        waitUntil(() -> server.state.comments.size() == 2 && comments.findViewById(R.id.llMoreComment) != null
                && comments.findViewById(R.id.llMoreComment).getVisibility() == View.VISIBLE);
        press(comments.findViewById(R.id.llMoreComment));
        DynamicReplyActivity replies = AppJobs.openNext(detail, DynamicReplyActivity.class);
        RecyclerView replyList = replies.findViewById(R.id.rvSendReply);
        // The reply text is searched for exactly as typed, including the per cent sign.
        waitUntil(() -> find(replyList, "agreed 100%") != null);
        // The reply list holds only the one reply, so the first delete button found is that
        // reply's.
        press(replyList.findViewById(R.id.tvCommentDelete));
        press(shown(CommonDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        // Only the reply is removed, and the original comment remains as the single stored
        // comment.
        waitUntil(() -> server.state.comments.size() == 1);
        assertEquals("well said", server.state.comments.get(0).get("commentContent").getAsString());
    }

    @Test
    public void myPostsFromThePersonalCentre() {
        // Two of bob's posts are seeded around one of alice's, and only bob's two must be counted.
        post("bob", "one");
        post("alice", "not mine");
        post("bob", "two");
        MainActivity main = logIn("bob", "bob123");
        // the "mine" tab counts them too
        AppJobs.openTab(main, 4);
        // The label may not exist before the tab is laid out, so it is null-checked before its
        // text is read.
        waitUntil(() -> main.findViewById(R.id.tvDynamicNum) != null && "2".equals(((TextView) main.findViewById(R.id.tvDynamicNum)).getText().toString()));
        assertEquals("2", AppJobs.seen(main.findViewById(R.id.tvDynamicNum)));
        // Built directly, the personal centre loads its own count of bob's posts.
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        waitUntil(() -> "2".equals(((TextView) centre.findViewById(R.id.tvDynamicSize)).getText().toString()));
        assertEquals("2", seen(centre.findViewById(R.id.tvDynamicSize)));
        press(centre.findViewById(R.id.rlSendStatus));
        // Tapping the sent-posts row opens the list of bob's own posts.
        SentDynamicActivity sent = AppJobs.openNext(centre, SentDynamicActivity.class);
        DynamicAdapter adapter = (DynamicAdapter) ((RecyclerView) sent.findViewById(R.id.rvSentDynamic)).getAdapter();
        waitUntil(() -> adapter.getData().size() == 2);
        // Newest first: "two" was posted after "one".
        assertEquals("two", adapter.getData().get(0).getArticleContent());
        assertEquals("one", adapter.getData().get(1).getArticleContent());
    }

    @Test
    public void forwardADynamicFromTheSharePanel() {
        long origin = post("alice", "worth reading").get("articleId").getAsLong();
        DynamicAdapter adapter = openFeed("bob", "bob123");
        RecyclerView list = adapter.getRecyclerView();
        waitUntil(() -> list.getChildCount() > 0);
        press(list.getChildAt(0).findViewById(R.id.llShareLayout));
        // The share panel is a ShareDialog, and its decor view is searched by text for the forward
        // entry.
        pressText(shown(ShareDialog.class).getWindow().getDecorView(), "转发");
        DynamicForwardActivity forward = AppJobs.openNext((Activity) list.getContext(), DynamicForwardActivity.class);
        ((EditText) forward.findViewById(R.id.etDynamicContent)).setText("see this");
        // the screen asks the server whether bob and his organization are certified (the app's one
        // loading dialog closes on the first answer, so the answers themselves are waited for)
        waitUntil(() -> flag(forward, "isPersonAuthed") && (flag(forward, "isOrgCertified") || !com.teldadex.zhihui.utils.PermissionManager.getInstance().hasPermission("org_article_add")));
        // The send is pressed only after the wait above has seen the certification answers, so the
        // send button reads their final values.
        press(forward.findViewById(R.id.tvReleaseAction));
        waitUntil(forward::isFinishing);
        // The forward is the newest article, so it comes first, and the original moves to index 1.
        JsonObject forwarded = server.state.articles.get(0);
        assertEquals(5, forwarded.get("articleType").getAsInt());
        // The forward keeps the original's id in orignArticleId and the typed text in shareReason.
        assertEquals(origin, forwarded.get("orignArticleId").getAsLong());
        assertEquals("see this", forwarded.get("shareReason").getAsString());
        // The original article, now at index 1, records one share.
        assertEquals(1, server.state.articles.get(1).get("shareNumber").getAsInt());
    }

    /** A boolean field of the forward screen, as its send button reads it. */
    private static boolean flag(DynamicForwardActivity forward, String name) {
        try {
            // getDeclaredField looks only at fields declared on DynamicForwardActivity itself, not
            // at inherited ones.
            java.lang.reflect.Field f = DynamicForwardActivity.class.getDeclaredField(name);
            // setAccessible lets the test read the field even if it is private.
            f.setAccessible(true);
            return f.getBoolean(forward);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test with an AssertionError instead of being
            // read as false.
            throw new AssertionError(e);
        }
    }

    @Test
    public void reportAnotherOnesPost() {
        // The post is alice's, so bob sees the report entry rather than delete.
        post("alice", "spam");
        DynamicAdapter adapter = openFeed("bob", "bob123");
        RecyclerView list = adapter.getRecyclerView();
        waitUntil(() -> list.getChildCount() > 0);
        press(list.getChildAt(0).findViewById(R.id.ivEditAction));
        // not bob's post: no delete, a report instead
        AppJobs.idle();
        // find returns null when no row's text contains the delete label, which is the check here.
        assertEquals(null, find(shown(BottomActionDialog.class).findViewById(R.id.recyclerView), "删除"));
        clickText(shown(BottomActionDialog.class), "投诉与反馈");
        // The complaint screen is opened from the activity that owns the list.
        ComplaintReportActivity report = AppJobs.openNext((Activity) list.getContext(), ComplaintReportActivity.class);
        ((EditText) report.findViewById(R.id.etReportContent)).setText("advertising");
        press(report.findViewById(R.id.btnSaveReport));
        waitUntil(report::isFinishing);
        // The complaint records the reporting user's name and the typed description.
        assertEquals("bob", server.state.complaints.get(0).get("username").getAsString());
        assertEquals("advertising", server.state.complaints.get(0).get("description").getAsString());
    }

    @Test
    public void showAHiddenCircleColumn() {
        logIn("bob", "bob123");
        // nothing in the code starts the screen; the manifest registers it
        BoardSettingActivity settings = Robolectric.buildActivity(BoardSettingActivity.class).setup().get();
        RecyclerView columns = settings.findViewById(R.id.settingRecyclerView);
        // The video column's label showing up means the list, including the hidden columns, has
        // loaded.
        waitUntil(() -> find(columns, "视频") != null);
        // the hidden columns are listed below the shown ones
        press(columns.findViewById(R.id.ivAddBoard));
        press(settings.findViewById(R.id.tvSaveSetting));
        waitUntil(settings::isFinishing);
        // The columns saved for bob now number three, with the added column last and a hideType of
        // 0.
        JsonArray saved = server.state.circleSettings.get("bob");
        assertEquals(3, saved.size());
        assertEquals("视频", saved.get(2).getAsJsonObject().get("name").getAsString());
        assertEquals(0, saved.get(2).getAsJsonObject().get("hideType").getAsInt());
    }

    @Test
    public void postADynamicOnceCertified() {
        // bob starts uncertified, so the first send is stopped before anything is posted.
        server.state.account("bob").realName = false;
        logIn("bob", "bob123");
        IndustrialDynamicActivity circle = Robolectric.buildActivity(IndustrialDynamicActivity.class).setup().get();
        press(circle.findViewById(R.id.releaseDynamic));
        ReleaseDynamicActivity release = AppJobs.openNext(circle, ReleaseDynamicActivity.class);
        ((EditText) release.findViewById(R.id.etDynamicContent)).setText("hello all");
        press(release.findViewById(R.id.tvReleaseAction));
        // not certified: the dialog sends the user to certification, and nothing is posted
        press(shown(NormalIconDialog.class).findViewById(R.id.tv_confirm));
        // waitForStarted returns the intent that the release screen started, and its component
        // must be the certification screen.
        Intent certification = AppJobs.waitForStarted(release);
        assertEquals(NameCertificationActivity.class.getName(), certification.getComponent().getClassName());
        assertTrue(server.state.articles.isEmpty());

        // certified there (the certification screen answers isPersonAuth)
        server.state.account("bob").realName = true;
        // The result goes back to the release screen against the intent that started
        // certification, so it is matched to that request and carries isPersonAuth true.
        shadowOf(release).receiveResult(certification, Activity.RESULT_OK, new Intent().putExtra("isPersonAuth", true));
        // the picture picker, closed without a choice, leaves a text post
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        press(release.findViewById(R.id.ivSelectImage));
        // A cancelled result with no data means that no picture is attached.
        shadowOf(release).receiveResult(AppJobs.waitForStarted(release), Activity.RESULT_CANCELED, null);
        press(release.findViewById(R.id.tvReleaseAction));
        waitUntil(release::isFinishing);
        assertEquals("hello all", server.state.articles.get(0).get("articleContent").getAsString());
        // createrId records which account posted.
        assertEquals("bob", server.state.articles.get(0).get("createrId").getAsString());
    }

    @Test
    public void likeNotificationsOpenFromTheIndustryCircle() {
        // alice likes bob's post through the server handler, which gives bob one unread like
        // before he logs in.
        JsonObject mine = post("bob", "mine");
        server.dynamics.toggleLike("alice", mine);
        logIn("bob", "bob123");
        IndustrialDynamicActivity circle = Robolectric.buildActivity(IndustrialDynamicActivity.class).setup().get();
        // The red point shows when the circle screen finds the unread like.
        waitUntil(() -> circle.findViewById(R.id.cvRedPoint).getVisibility() == View.VISIBLE);
        press(circle.findViewById(R.id.dynamicRemindertLayout));
        DynamicNewsActivity news = AppJobs.openNext(circle, DynamicNewsActivity.class);
        RecyclerView[] likes = new RecyclerView[1];
        // On each poll, the news screen's fragments are scanned for the like fragment whose view
        // exists, and its list is taken.
        waitUntil(() -> {
            for (Fragment f : news.getSupportFragmentManager().getFragments()) {
                if (f instanceof DynamicLikeFragment && f.getView() != null) likes[0] = f.getView().findViewById(R.id.rvFragmentDynamicNews);
            }
            return likes[0] != null && !((DynamicTabLikeAdapter) likes[0].getAdapter()).getData().isEmpty();
        });
        // The like entry names the user who liked the post by their display name.
        assertEquals("Alice", ((DynamicNewsModel) ((DynamicTabLikeAdapter) likes[0].getAdapter()).getData().get(0)).getName());
        // Opening the likes list brings bob's unread count on the server to 0.
        waitUntil(() -> server.dynamics.unread("bob") == 0);
    }

    @Test
    public void postPicturesMentionsAndAsWhom() throws Exception {
        // bob may post for his organization; it is not certified, so he posts as himself
        server.state.account("bob").permissions.add("org_article_add");
        MainActivity main = logIn("bob", "bob123");
        // the contacts tab enters his current organization
        AppJobs.openTab(main, 1);
        // The wait ends when both the loaded permission and the current organization domain are in
        // place before the circle is opened.
        waitUntil(() -> com.teldadex.zhihui.utils.PermissionManager.getInstance().hasPermission("org_article_add")
                && "org-alpha".equals(com.ixtero.android.util.RoleManagerUtil.getInstance().getDomain()));
        IndustrialDynamicActivity circle = Robolectric.buildActivity(IndustrialDynamicActivity.class).setup().get();
        press(circle.findViewById(R.id.releaseDynamic));
        ReleaseDynamicActivity release = AppJobs.openNext(circle, ReleaseDynamicActivity.class);
        // The role label must show its initial text before any body is chosen.
        assertEquals("发布主体：当前组织", seen(release.findViewById(R.id.tvSelectRole)));
        ((EditText) release.findViewById(R.id.etDynamicContent)).setText("look ");
        // certified on the way (as postADynamicOnceCertified)
        press(release.findViewById(R.id.tvReleaseAction));
        press(shown(NormalIconDialog.class).findViewById(R.id.tv_confirm));
        shadowOf(release).receiveResult(AppJobs.waitForStarted(release), Activity.RESULT_OK, new Intent().putExtra("isPersonAuth", true));
        // Once certified, the second send is met by a NotifyIconDialog instead of a post, and the
        // dialog is dismissed so that the body can be chosen.
        press(release.findViewById(R.id.tvReleaseAction));
        assertTrue(shown(NotifyIconDialog.class) != null);
        shown(NotifyIconDialog.class).dismiss();
        press(release.findViewById(R.id.tvSelectRole));
        Intent bodyIntent = AppJobs.waitForStarted(release);
        // The body screen is built from the intent that release started, so its result can be
        // handed back to that same request.
        DynamicBodySelectActivity body = AppJobs.open(DynamicBodySelectActivity.class, bodyIntent);
        RecyclerView bodies = body.findViewById(R.id.rvDynamicBodyList);
        waitUntil(() -> bodies.getLayoutManager().findViewByPosition(0) != null);
        press(bodies.getLayoutManager().findViewByPosition(0));
        press(body.findViewById(R.id.tvSave));
        // The body screen's own result code and intent are passed back to the release screen.
        shadowOf(release).receiveResult(bodyIntent, shadowOf(body).getResultCode(), shadowOf(body).getResultIntent());

        // @alice, found by the selector's search
        press(release.findViewById(R.id.imageAit));
        Intent selectIntent = AppJobs.waitForStarted(release);
        ContactSelectActivity select = AppJobs.open(ContactSelectActivity.class, selectIntent);
        // The selector's query callback is called directly with the search text.
        select.onQueryTextChange("Ali");
        ListView contacts = select.findViewById(R.id.contact_list_view);
        int[] alice = {-1};
        // the list once filtered: alice the only contact in it
        waitUntil(() -> {
            // others becomes true when any other contact is listed; items that are not
            // ContactItem2 are skipped.
            boolean others = false;
            for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
                Object item = contacts.getAdapter().getItem(i);
                if (!(item instanceof ContactItem2)) continue;
                if ("alice".equals(((ContactItem2) item).getContact().getContactId())) alice[0] = i;
                else others = true;
            }
            // The wait ends once alice is present and no other contact remains, so the index
            // refers to the filtered list.
            return alice[0] >= 0 && !others;
        });
        AppJobs.pressItem(contacts, alice[0]);
        press(select.findViewById(R.id.btnSelect));
        // The selector's result is returned to the release screen against the intent that started
        // it.
        shadowOf(release).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // a picture from the picker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        press(release.findViewById(R.id.ivSelectImage));
        Intent pick = AppJobs.waitForStarted(release);
        // The picture picker is a plain ACTION_GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("photo", ".jpg");
        // A temporary file holding five bytes is written, and its file URI is returned as the
        // picked picture.
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        press(release.findViewById(R.id.tvReleaseAction));
        waitUntil(release::isFinishing);
        JsonObject posted = server.state.articles.get(0);
        // The stored post must carry articleType 1 and articleAuthorType 0.
        assertEquals(1, posted.get("articleType").getAsInt());
        assertEquals(0, posted.get("articleAuthorType").getAsInt());
        // The @mention is written into the post text, so the account name appears in
        // articleContent.
        assertTrue(posted.get("articleContent").getAsString().contains("alice"));
        String url = posted.getAsJsonArray("resourceList").get(0).getAsJsonObject().get("resPath").getAsString();
        // The picture's resPath points at the server's download path, which shows that it was
        // uploaded before the post was made. The URL is used as the message if the check fails.
        assertTrue(url, url.startsWith(server.baseUrl() + "/fileservice/download/"));
        // The mention gives alice one unread notice.
        assertEquals(1, server.dynamics.unread("alice"));
    }

    @Test
    public void shareADynamicToARecentChat() {
        long id = post("alice", "worth reading").get("articleId").getAsLong();
        DynamicAdapter adapter = openFeed("bob", "bob123");
        // bob has chatted with alice
        com.ixtero.android.sdk.UcSTARSDKClient.getService(com.ixtero.android.sdk.msg.MsgService.class).sendMessage(
                com.ixtero.android.sdk.msg.MessageBuilder.createTextMessage("alice", com.ixtero.android.sdk.msg.constant.SessionTypeEnum.P2P, "hi"), false);
        // The message must reach the server before the share panel opens, so that alice appears as
        // a recent chat.
        waitUntil(() -> server.state.messages.size() == 1);
        RecyclerView list = adapter.getRecyclerView();
        waitUntil(() -> list.getChildCount() > 0);
        press(list.getChildAt(0).findViewById(R.id.llShareLayout));
        ShareDialog share = shown(ShareDialog.class);
        // The send-to-friend entry is tapped first, and then alice's chat is tapped by her display
        // name.
        pressText(share.getWindow().getDecorView(), "发送给朋友");
        pressText(share.getWindow().getDecorView(), "Alice");
        // The shared card is the second message stored after the earlier text message.
        waitUntil(() -> server.state.messages.size() == 2);
        localserver.State.Msg card = server.state.messages.get(1);
        assertEquals("alice", card.to);
        assertEquals("worth reading", card.content);
        // The attachment must name the share type and the article id, and the attachment JSON is
        // printed if either is missing.
        assertTrue(card.attachmentJson, card.attachmentJson.contains("cmsShare") && card.attachmentJson.contains("articleId=" + id));
    }

    @Test
    public void oldWorkCircleListsLikesCommentsAndDeletes() throws Exception {
        // The work circle is served by a separate handler listening on a fixed port, and
        // ApiUrls.host points the app at the server's host.
        server.workCircle.listen(localserver.WorkCircleHandler.PORT);
        ApiUrls.host = ReplacementServer.HOST;
        JsonObject mine = com.google.gson.JsonParser.parseString("{\"SHAREID\":\"share-2\",\"USERID\":\"bob\",\"CONTENT\":\"mine\","
                + "\"TIME\":\"2026/12/02 10:00:00\",\"IMAGES\":[],\"COMMENTS\":[],\"PRAISES\":[]}").getAsJsonObject();
        // bob's share is inserted first, so it is row 0, and the share seeded earlier moves to
        // index 1.
        server.state.workShares.add(0, mine);
        // This is the object that the server changes, so the like and the comment can be read back
        // from it.
        JsonObject alices = server.state.workShares.get(1);
        logIn("bob", "bob123");
        // the rows name the user from his own profile, which the login fetches
        waitUntil(() -> com.teldadex.sdk.uikit.cache.UcUserInfoCache.getInstance().getUserName("bob") != null);
        // nothing in the code starts the screen; the manifest registers it
        WorkCircleActivity circle = Robolectric.buildActivity(WorkCircleActivity.class).setup().visible().get();
        ListView list = circle.findViewById(R.id.lv_work_circle);
        // Both the adapter's count and the number of laid-out rows must reach 2 before rows are
        // tapped by index.
        waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        // like alice's share from its menu, then comment on it
        press(list.getChildAt(1).findViewById(R.id.iv_wc_content_comment_btn));
        press(AppJobs.popupShown().findViewById(R.id.popu_praise));
        waitUntil(() -> alices.getAsJsonArray("PRAISES").size() == 1);
        // The like stores bob's display name, which the login fetched.
        assertEquals("Bob", alices.getAsJsonArray("PRAISES").get(0).getAsJsonObject().get("name").getAsString());
        press(list.getChildAt(1).findViewById(R.id.iv_wc_content_comment_btn));
        press(AppJobs.popupShown().findViewById(R.id.popu_comment));
        ((EditText) circle.findViewById(R.id.et_work_circle_comment)).setText("well done");
        press(circle.findViewById(R.id.tv_work_circle_comment_send));
        waitUntil(() -> alices.getAsJsonArray("COMMENTS").size() == 1);
        assertEquals("well done", alices.getAsJsonArray("COMMENTS").get(0).getAsJsonObject().get("CONTENT").getAsString());
        // Commenting on alice's share must leave bob's own share without comments.
        assertEquals(0, mine.getAsJsonArray("COMMENTS").size());
        // The comment must also appear in alice's row on screen.
        waitUntil(() -> find(list.getChildAt(1), "well done") != null);
        // delete my own
        press(list.getChildAt(0).findViewById(R.id.tv_wc_content_delete));
        // (the main screen's own dialogs, such as the dashboard's role choice, may show after it)
        press(AppJobs.shown(android.app.AlertDialog.class).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The confirmed delete removes bob's share, which leaves only alice's share on the server.
        waitUntil(() -> server.state.workShares.size() == 1);
    }

    private static Fragment adapterHost(DynamicAdapter adapter) {
        // The fragment that holds the list view is found first, and its parent is the fragment
        // whose children include the square.
        return androidx.fragment.app.FragmentManager.findFragment(adapter.getRecyclerView()).getParentFragment();
    }

    /** Taps the row of a dialog that shows the text. */
    private static void clickText(Dialog dialog, String text) {
        // The dialog's rows sit in its recyclerView, which is searched for the text.
        pressText(dialog.findViewById(R.id.recyclerView), text);
    }

    /** Taps (as a user) the control that shows the text: the text itself or the row holding it. */
    private static void pressText(View root, String text) {
        // AppJobs.idle runs before the search, as it does in reportAnotherOnesPost.
        AppJobs.idle();
        View view = find(root, text);
        // Climbs from the matching text view to the nearest ancestor that has a click listener. If
        // find returned null, the call throws a NullPointerException and the test fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        press(view);
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first TextView whose text contains the given text as
        // a substring, checking the view itself before its children.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // null when no TextView under the root contains the text.
        return null;
    }

    @Test
    public void postADynamicWithAVideo() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        IndustrialDynamicActivity circle = Robolectric.buildActivity(IndustrialDynamicActivity.class).setup().get();
        press(circle.findViewById(R.id.releaseDynamic));
        ReleaseDynamicActivity release = AppJobs.openNext(circle, ReleaseDynamicActivity.class);
        ((EditText) release.findViewById(R.id.etDynamicContent)).setText("our trip");
        // a clip on the device; the host's media retriever reads from it what a device's would: 4 s of 640x360
        File video = new File(release.getExternalFilesDir(null), "trip.mp4");
        // The clip's bytes are kept so that they can be compared with the bytes the server stores.
        byte[] clip = "a short clip of the trip".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        Files.write(video.toPath(), clip);
        // The shadow retriever answers for this path: 4000 ms long, 640 by 360, with a frame at
        // 2,000,000 µs, which is 2 s.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 2_000_000, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        press(release.findViewById(R.id.ivSelectVideo));
        Intent pick = AppJobs.waitForStarted(release);
        assertEquals("video/*", pick.getType());
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // the screen shows the clip's length and its cover in a box of the frame's shape
        View box = release.findViewById(R.id.flVideoLayout);
        assertEquals(View.VISIBLE, box.getVisibility());
        // 640 / 360 is about 1.78, and the box's width over height must match it within 0.02.
        assertEquals(640f / 360, (float) box.getLayoutParams().width / box.getLayoutParams().height, 0.02f);
        // A 4000 ms clip must give a time label ending in "04".
        assertTrue(seen(release.findViewById(R.id.tvMediaSelTime)).endsWith("04"));
        android.widget.ImageView cover = release.findViewById(R.id.ivVideoCover);
        // The cover is drawn asynchronously from the frame, so it is polled.
        waitUntil(() -> cover.getDrawable() != null);

        // certified on the way (as postADynamicOnceCertified)
        press(release.findViewById(R.id.tvReleaseAction));
        press(shown(NormalIconDialog.class).findViewById(R.id.tv_confirm));
        shadowOf(release).receiveResult(AppJobs.waitForStarted(release), Activity.RESULT_OK, new Intent().putExtra("isPersonAuth", true));
        press(release.findViewById(R.id.tvReleaseAction));
        waitUntil(release::isFinishing);
        JsonObject posted = server.state.articles.get(0);
        assertEquals(2, posted.get("articleType").getAsInt());
        // mediaTime holds whole seconds, so 4000 ms gives 4.
        assertEquals(4, posted.get("mediaTime").getAsInt());
        assertEquals("our trip", posted.get("articleContent").getAsString());
        // the clip was uploaded, and the post plays it from the server
        String url = posted.get("mediaPath").getAsString();
        assertTrue(url, url.startsWith(server.baseUrl() + "/fileservice/download/"));
        // The file id is the last path segment of the URL, and the bytes stored under it must
        // equal the clip.
        org.junit.Assert.assertArrayEquals(clip, server.state.files.get(url.substring(url.lastIndexOf('/') + 1)).bytes);

        // the dynamics tab shows it as a video
        AppJobs.openTab(main, 3);
        RecyclerView[] list = new RecyclerView[1];
        // The wait ends once the single post is listed and its row contains the video layout.
        waitUntil(() -> (list[0] = main.findViewById(R.id.rvFragmentDynamicNews)) != null && list[0].getAdapter() != null
                && ((DynamicAdapter) list[0].getAdapter()).getData().size() == 1 && list[0].findViewById(R.id.flItemVideoLayout) != null);
        assertEquals(url, ((DynamicAdapter) list[0].getAdapter()).getData().get(0).getMediaPath());
        assertEquals(View.VISIBLE, list[0].findViewById(R.id.flItemVideoLayout).getVisibility());
    }
}
