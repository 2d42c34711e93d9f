package com.teldadex.zhihui.workbench.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.teldadex.zhihui.net.model.ApiUrls;
import com.teldadex.zhihui.net.model.ShareInfo;
import com.teldadex.zhihui.workbench.activity.WorkCircleActivity;
import com.ixtero.laiya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.annotation.Config;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class WorkCircleActivityTest {

    @Test
    public void listAnswerFillsTheAdapterAndLikeAnswerKeepsThePraiseId() {
        ApiUrls.host = "127.0.0.1";
        WorkCircleActivity activity = Robolectric.buildActivity(WorkCircleActivity.class).create().get();
        WorkCircleContentAdapter adapter = (WorkCircleContentAdapter) ((ListView) activity.findViewById(R.id.lv_work_circle)).getAdapter();

        activity.handleResponse("{\"MSGID\":\"0\",\"DATA\":[{\"SHAREID\":\"s1\",\"USERID\":\"u1\",\"USERNAME\":\"Ann\","
                + "\"CONTENT\":\"hi\",\"TIME\":\"2020/01/02 03:04:05\",\"IMAGES\":[\"http://127.0.0.1/a.png\"],"
                + "\"COMMENTS\":[{\"USERNAME\":\"Bob\",\"CONTENT\":\"ok\"}],\"PRAISES\":[{\"name\":\"Bob\",\"praiseId\":\"p1\"}]}]}share");
        assertEquals(1, adapter.getCount());
        ShareInfo info = (ShareInfo) adapter.getItem(0);
        assertEquals("Ann", info.getLocation());
        assertEquals("u1", info.getTime());
        assertEquals("2020/01/02 03:04:05", info.getUserName());
        assertEquals("http://127.0.0.1/a.png", info.getComments().get(0).getImageUrl());
        assertEquals("Bob", info.getImages().get(0).getTitle());
        assertEquals("p1", info.getPraises().get(0).getPraiseId());

        adapter.clickedPosition = 0;
        activity.handleResponse("{\"MSGID\":\"1\",\"PRAISEID\":\"p2\"}praise");
        assertNull(adapter.commentTexts.get(0));
        activity.handleResponse("{\"MSGID\":\"0\",\"PRAISEID\":\"p2\"}praise");
        assertEquals("p2", adapter.commentTexts.get(0));
    }
}
