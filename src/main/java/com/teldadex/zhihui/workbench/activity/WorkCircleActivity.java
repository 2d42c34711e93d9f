/*
 * Shows the share list and reacts to like and comment answers. onCreate binds the contents list to
 * the ListView through WorkCircleContentAdapter and asks SocialActionTask for the list. Each
 * answer comes back into handleResponse. A share answer becomes ShareInfo rows through showList. A
 * done praise answer passes its id to the adapter and asks for the list again. Comment text is
 * typed in the box here and handed to the adapter's startComment.
 */
package com.teldadex.zhihui.workbench.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.net.SocialActionTask;
import com.teldadex.zhihui.net.model.ApiUrls;
import com.teldadex.zhihui.net.model.Comment;
import com.teldadex.zhihui.net.model.ImageItem;
import com.teldadex.zhihui.net.model.ShareInfo;
import com.teldadex.zhihui.net.model.WorkCirclePraise;
import com.teldadex.zhihui.workbench.adapter.WorkCircleContentAdapter;
import com.ixtero.laiya.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 工作圈（旧版 ucmbfriends 接口）：动态列表、点赞/取消、评论、删除自己的动态。
 * <p>
 * Answers read by {@link #handleResponse}: the list ({@link ApiUrls#buildListUrl}) is
 * {"MSGID":"0","DATA":[{"SHAREID","USERID","USERNAME","CONTENT","TIME":"yyyy/MM/dd HH:mm:ss",
 * "IMAGES":[url...],"COMMENTS":[{"USERNAME","CONTENT"}],"PRAISES":[{"name","praiseId"}]}]};
 * a like answers {"MSGID":"0","PRAISEID":id}.
 */
public class WorkCircleActivity extends UI {

    /**
     * Passed to buildListUrl for the first request and again for each refresh after a done praise
     * answer.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Shared with the adapter by reference. showList clears and refills this same list before
     * notifying the adapter, so it must never be replaced by a new list.
     */
    private final ArrayList<ShareInfo> contents = new ArrayList<>();

    private WorkCircleContentAdapter adapter;

    private View commentBox;

    private EditText commentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_circle);
        ActionBarConfig config = new ActionBarConfig();
        config.title = "工作圈";
        setToolBar(R.id.toolbar, config);

        ListView listView = findViewById(R.id.lv_work_circle);
        adapter = new WorkCircleContentAdapter(this, contents);
        listView.setAdapter(adapter);

        commentBox = findViewById(R.id.ll_work_circle_comment_box);
        commentEdit = findViewById(R.id.et_work_circle_comment);
        findViewById(R.id.tv_work_circle_comment_send).setOnClickListener(v -> sendComment());

        new SocialActionTask(this).execute(ApiUrls.buildListUrl(PAGE_SIZE, ApiUrls.host));
    }

    /**
     * Shown from the row popup menu ("评论").
     */
    public void showCommentBox() {
        commentBox.setVisibility(View.VISIBLE);
        showKeyboardDelayed(commentEdit);
    }

    private void sendComment() {
        // Text that is empty or only whitespace is dropped. Otherwise the keyboard, text and box
        // are cleared before the text goes to the adapter.
        String text = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        showKeyboard(false);
        commentEdit.setText("");
        commentBox.setVisibility(View.GONE);
        adapter.startComment(text);
    }

    /**
     * Called by SocialActionTask with the answer body followed by the request type ("share",
     * "praise" or "upload"; nothing when the request failed).
     */
    public void handleResponse(String result) {
        // A failed request gives null. A destroyed screen is skipped so that no views are touched
        // after it is gone.
        if (result == null || isDestroyedCompatible()) {
            return;
        }
        try {
            // The type tag is cut off the end before parsing, so an answer of the form {...}share
            // parses {...}. An answer ending in upload matches neither branch and is ignored.
            if (result.endsWith("share")) {
                JSONObject object = new JSONObject(result.substring(0, result.length() - "share".length()));
                if ("0".equals(object.optString("MSGID"))) {
                    showList(object.optJSONArray("DATA"));
                }
            } else if (result.endsWith("praise")) {
                JSONObject object = new JSONObject(result.substring(0, result.length() - "praise".length()));
                String praiseId = object.optString("PRAISEID");
                // Only a done answer with a non-empty PRAISEID reaches setCommentText. A done
                // answer without an id skips it but still triggers the refresh below.
                if ("0".equals(object.optString("MSGID")) && !TextUtils.isEmpty(praiseId)) {
                    adapter.setCommentText(praiseId);
                }
                // any done ucmbShareComment.jsp answer (a like, an unlike or a comment): the shares are
                // read again, so a redrawn row shows the likes and comments the server holds
                if ("0".equals(object.optString("MSGID"))) {
                    new SocialActionTask(this).execute(ApiUrls.buildListUrl(PAGE_SIZE, ApiUrls.host));
                }
            }
        } catch (JSONException e) {
            // A JSONException from either branch ends the handling here with only a printed trace.
            e.printStackTrace();
        }
    }

    private void showList(JSONArray data) throws JSONException {
        // The list is rebuilt from scratch on every share answer; a missing DATA leaves it empty.
        contents.clear();
        if (data != null) {
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                // WorkCircleContentAdapter reads the poster's name from location, the poster's
                // account from time, the post time from userName, the pictures from comments and
                // the comments from images.
                ShareInfo info = new ShareInfo();
                info.setShareId(item.optString("SHAREID"));
                info.setLocation(item.optString("USERNAME"));
                info.setTime(item.optString("USERID"));
                info.setUserName(item.optString("TIME"));
                info.setContent(item.optString("CONTENT"));

                // Each IMAGES entry is a plain URL string wrapped in an ImageItem; a missing array
                // gives an empty list.
                ArrayList<ImageItem> images = new ArrayList<>();
                JSONArray imageArray = item.optJSONArray("IMAGES");
                for (int j = 0; imageArray != null && j < imageArray.length(); j++) {
                    ImageItem image = new ImageItem();
                    image.setImageUrl(imageArray.getString(j));
                    images.add(image);
                }
                info.setComments(images);

                ArrayList<Comment> comments = new ArrayList<>();
                JSONArray commentArray = item.optJSONArray("COMMENTS");
                for (int j = 0; commentArray != null && j < commentArray.length(); j++) {
                    JSONObject c = commentArray.getJSONObject(j);
                    Comment comment = new Comment();
                    comment.setTitle(c.optString("USERNAME"));
                    comment.setContent(c.optString("CONTENT"));
                    comments.add(comment);
                }
                info.setImages(comments);

                JSONArray praiseArray = item.optJSONArray("PRAISES");
                // PRAISES objects map directly onto WorkCirclePraise through Gson. A missing array
                // gives an empty list rather than null.
                ArrayList<WorkCirclePraise> praises = praiseArray == null ? new ArrayList<>()
                        : gson.fromJson(praiseArray.toString(), new TypeToken<ArrayList<WorkCirclePraise>>() {}.getType());
                info.setPraises(praises);
                contents.add(info);
            }
        }
        // Notified once after the loop, so the list redraws with the full set.
        adapter.notifyDataSetChanged();
    }
}
