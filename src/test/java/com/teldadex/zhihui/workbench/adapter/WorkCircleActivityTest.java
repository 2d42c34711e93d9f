/*
 * Tests WorkCircleActivity and its WorkCircleContentAdapter. The first test passes raw answers
 * straight to handleResponse and checks the adapter's parsed item and the stored praise id. The
 * other tests run the activity as bob against the server's work circle handler. They like, comment
 * and take back a like through the row's popup menu, and watch the first share's arrays on the
 * server change. The FreshServer rule hands each test its server.
 */
package com.teldadex.zhihui.workbench.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.waitUntil;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.zhihui.AppJobs;

import com.teldadex.zhihui.net.model.ApiUrls;
import com.teldadex.zhihui.net.model.ShareInfo;
import com.teldadex.zhihui.workbench.activity.WorkCircleActivity;
import com.ixtero.laiya.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.annotation.Config;

import localserver.ReplacementServer;

@RunWith(AndroidHostRunner.class)
public class WorkCircleActivityTest {

    /**
     * Set by the FreshServer rule's callback before each test runs.
     */
    private ReplacementServer server;

    @Rule
    public final AppJobs.FreshServer fresh = new AppJobs.FreshServer(s -> server = s);

    @Test
    @Config(application = android.app.Application.class)
    public void listAnswerFillsTheAdapterAndLikeAnswerKeepsThePraiseId() {
        ApiUrls.host = "127.0.0.1";
        WorkCircleActivity activity = Robolectric.buildActivity(WorkCircleActivity.class).create().get();
        WorkCircleContentAdapter adapter = (WorkCircleContentAdapter) ((ListView) activity.findViewById(R.id.lv_work_circle)).getAdapter();

        // Each answer is the JSON text followed by a word, share or praise, in the form
        // handleResponse takes.
        activity.handleResponse("{\"MSGID\":\"0\",\"DATA\":[{\"SHAREID\":\"s1\",\"USERID\":\"u1\",\"USERNAME\":\"Ann\","
                + "\"CONTENT\":\"hi\",\"TIME\":\"2020/01/02 03:04:05\",\"IMAGES\":[\"http://127.0.0.1/a.png\"],"
                + "\"COMMENTS\":[{\"USERNAME\":\"Bob\",\"CONTENT\":\"ok\"}],\"PRAISES\":[{\"name\":\"Bob\",\"praiseId\":\"p1\"}]}]}share");
        assertEquals(1, adapter.getCount());
        ShareInfo info = (ShareInfo) adapter.getItem(0);
        // These pin which ShareInfo getter returns each answer field after the adapter's parsing.
        assertEquals("Ann", info.getLocation());
        assertEquals("u1", info.getTime());
        assertEquals("2020/01/02 03:04:05", info.getUserName());
        assertEquals("http://127.0.0.1/a.png", info.getComments().get(0).getImageUrl());
        assertEquals("Bob", info.getImages().get(0).getTitle());
        assertEquals("p1", info.getPraises().get(0).getPraiseId());

        // The clicked position tells a praise answer which row to update.
        adapter.clickedPosition = 0;
        // With MSGID 1 the row's entry stays unset; with MSGID 0 the answer's PRAISEID is stored
        // at that position.
        activity.handleResponse("{\"MSGID\":\"1\",\"PRAISEID\":\"p2\"}praise");
        assertNull(adapter.commentTexts.get(0));
        activity.handleResponse("{\"MSGID\":\"0\",\"PRAISEID\":\"p2\"}praise");
        assertEquals("p2", adapter.commentTexts.get(0));
    }

    @Test
    public void aLikeStaysOnTheRowAndIsTakenBackOnce() throws Exception {
        // A live reference into the server's first share, so its size follows likes added and
        // removed.
        JsonArray praises = server.state.workShares.get(0).getAsJsonArray("PRAISES");
        WorkCircleActivity circle = bobsCircle();
        ListView list = circle.findViewById(R.id.lv_work_circle);
        press(menu(list, "赞"));
        waitUntil(() -> praises.size() == 1);
        // a comment redraws the list: the like still shows, the menu offers to take it back
        press(menu(list, "评论"));
        ((EditText) circle.findViewById(R.id.et_work_circle_comment)).setText("nice");
        press(circle.findViewById(R.id.tv_work_circle_comment_send));
        waitUntil(() -> server.state.workShares.get(0).getAsJsonArray("COMMENTS").size() == 1);
        waitUntil(() -> list.getChildAt(0).findViewById(R.id.tv_wc_content_praise_text).isShown()
                && "Bob".equals(seen(list.getChildAt(0).findViewById(R.id.tv_wc_content_praise_text))));
        // While bob's like stands, the menu's praise item reads "取消"; menu checks that text before
        // returning it.
        press(menu(list, "取消"));
        waitUntil(() -> praises.size() == 0);
        press(menu(list, "评论"));
        ((EditText) circle.findViewById(R.id.et_work_circle_comment)).setText("again");
        press(circle.findViewById(R.id.tv_work_circle_comment_send));
        waitUntil(() -> server.state.workShares.get(0).getAsJsonArray("COMMENTS").size() == 2);
        waitUntil(() -> list.getChildAt(0).findViewById(R.id.tv_wc_content_praise_text).getVisibility() == View.GONE);
        // menu fails unless the praise item reads "赞" again, so this call is the check that the
        // like was taken back.
        menu(list, "赞");
    }

    @Test
    public void aLikerWhoseNameHoldsMineLeavesMeMyLike() throws Exception {
        JsonArray praises = server.state.workShares.get(0).getAsJsonArray("PRAISES");
        // A liker named Bobby already exists; bob must still be offered "赞" and be able to add his
        // own like.
        praises.add(com.google.gson.JsonParser.parseString("{\"name\":\"Bobby\",\"praiseId\":\"p9\"}"));
        ListView list = bobsCircle().findViewById(R.id.lv_work_circle);
        press(menu(list, "赞"));
        waitUntil(() -> praises.size() == 2);
    }

    /** The old work circle, served, opened by bob once his name is known and its one share listed. */
    private WorkCircleActivity bobsCircle() throws Exception {
        // The work circle handler listens on its own port, and ApiUrls.host sends the activity's
        // requests to the server's host.
        server.workCircle.listen(localserver.WorkCircleHandler.PORT);
        ApiUrls.host = ReplacementServer.HOST;
        AppJobs.logIn("bob", "bob123");
        // Waits for bob's name to be cached; the likes and comments are made under that name.
        waitUntil(() -> UcUserInfoCache.getInstance().getUserName("bob") != null);
        // setup and visible let the list lay out its rows, which the wait below counts.
        WorkCircleActivity circle = Robolectric.buildActivity(WorkCircleActivity.class).setup().visible().get();
        ListView list = circle.findViewById(R.id.lv_work_circle);
        waitUntil(() -> list.getChildCount() == 1);
        return circle;
    }

    /** Opens the row's menu; its item of that text. */
    private static View menu(ListView list, String item) throws Exception {
        // Always works on the first row, the one share the server lists.
        press(list.getChildAt(0).findViewById(R.id.iv_wc_content_comment_btn));
        View popup = AppJobs.popupShown();
        // The comment item is returned unchecked; any other item must show the given text in the
        // praise slot.
        if ("评论".equals(item)) return popup.findViewById(R.id.popu_comment);
        assertEquals(item, seen(popup.findViewById(R.id.popu_praise)));
        return popup.findViewById(R.id.popu_praise);
    }
}
