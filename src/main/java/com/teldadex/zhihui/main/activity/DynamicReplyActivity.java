/*
 * Shows one root comment of a post above a paged list of its replies, and lets the user post new
 * replies to it. A caller opens it through start with the root comment, its position in the
 * caller's list and the article id. initViews reads those extras and builds the header and
 * adapter, then onCreate asks for the first page. loadChildComments serves both pull-to-refresh
 * and load-more, and its callbacks keep pageNo and totalPages in step with the server. Replies
 * flow through showReplyDialog, submitComment and onReplySent, and onBackPressed hands the click
 * position and the updated reply count back to the caller.
 */
package com.teldadex.zhihui.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.BarUtils;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.dialog.CommentDialog;
import com.teldadex.zhihui.main.adapter.DynamicCommentAdapter;
import com.teldadex.zhihui.main.model.DynamicCommentInfo;
import com.teldadex.zhihui.main.model.OriginalCommentInfo;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 动态回复
 */
public class DynamicReplyActivity extends Activity implements View.OnClickListener, OnRefreshLoadMoreListener, DynamicCommentAdapter.CommentActionListener {

    /**
     * Sent as pageSize in every child-list request.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Root comment whose replies are listed; its child count is changed locally on each sent or
     * deleted reply and returned to the caller on exit.
     */
    private DynamicCommentInfo parentComment;

    /**
     * Together with parentComment this is required; if either is missing, initViews disables the
     * reply button and onCreate never loads.
     */
    private String articleId;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AvatarImageView headImage;
    private TextView nickNameView, contentView, dateView, titleView, replyButton;
    private MultipleStatusView statusView;
    private DynamicCommentAdapter adapter;
    private View footerView;
    private View headerView;

    /**
     * 1-based page last requested; onLoadMore raises it before a request and the callbacks lower
     * it again if that request fails, so a retry asks for the same page.
     */
    private int pageNo = 1;
    /**
     * Stays -1 until a non-empty page arrives, which keeps onLoadMore from requesting anything
     * before then.
     */
    private int totalPages = -1;
    /**
     * Position in the caller's list, echoed back unchanged in the result intent.
     */
    private int parentClickPosition;

    /**
     * Launched for a result so the caller receives the intent built in onBackPressed; the extra
     * keys must match the ones initViews reads.
     */
    public static void start(Activity context, DynamicCommentInfo replyInfo, int replyClickPosition, String articleId, int requestCode) {
        Intent intent = new Intent(context, DynamicReplyActivity.class);
        intent.putExtra("data_parent_reply", replyInfo);
        intent.putExtra("comment_article_Id", articleId);
        intent.putExtra("parent_reply_click_position", replyClickPosition);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Status bar mode and the enter animation are set before super.onCreate and
        // setContentView.
        BarUtils.setStatusBarLightMode(this, false);
        overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_reply);
        initViews();
        // Mirrors the early return in initViews; without it the request callbacks would touch
        // views and an adapter that were never created.
        if (parentComment != null && !TextUtils.isEmpty(articleId)) {
            loadChildComments();
        }
    }

    /**
     * Posts pageNo, PAGE_SIZE and the root comment id as JSON; each callback first ends whichever
     * refresh or load-more animation is running before it updates the list.
     */
    private void loadChildComments() {
        JsonObject object = new JsonObject();
        object.addProperty("pageNo", pageNo);
        object.addProperty("pageSize", PAGE_SIZE);
        object.addProperty("rootCommentId", parentComment.getCommentId());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        ApiServices.getRetrofitService().getCommentChildList(body)
                .enqueue(new Callback<BaseResponse<PageRecordResponse<List<DynamicCommentInfo>>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<PageRecordResponse<List<DynamicCommentInfo>>>> call, Throwable t) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Undoes the increment from onLoadMore; page 1 is never lowered below 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        adapter.removeAllFooterView();
                        // With nothing in the adapter, the status view becomes a network-error
                        // empty view; otherwise loaded items stay and only a toast appears.
                        if (adapter.getItemCount() == 0) { // 当前是默认的空页面
                            statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                            adapter.setEmptyView(statusView);
                            adapter.notifyDataSetChanged();
                        } else {
                            // 直接提示网路错误
                            GlobalToastUtils.showErrorShort(R.string.net_error);
                        }
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<PageRecordResponse<List<DynamicCommentInfo>>>> call, Response<BaseResponse<PageRecordResponse<List<DynamicCommentInfo>>>> response) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // A missing body or result is handled like a network failure, with the
                        // same rollback of pageNo.
                        if (response == null || response.body() == null || response.body().result == null) {
                            if (pageNo == 1 && ((adapter.getData() != null && adapter.getData().size() == 0) || adapter.getData() == null)) { // 当前是默认的空页面
                                adapter.removeAllFooterView();
                                statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                                adapter.setEmptyView(statusView);
                            } else {
                                // 直接提示网路错误
                                GlobalToastUtils.showNormalShort(R.string.net_error);
                            }
                            if (pageNo > 1) {
                                pageNo--;
                            }
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        PageRecordResponse<List<DynamicCommentInfo>> data = response.body().result;
                        List<DynamicCommentInfo> records = data.getRecords();
                        // An empty first page clears the list, shows the EMPTY status and turns
                        // load-more off so no second page is requested.
                        if ((records == null || records.size() == 0) && pageNo == 1) { // 当前是默认的空页面
                            adapter.removeAllFooterView();
                            adapter.setNewData(new ArrayList<>());
                            statusView.setStatus(MultipleStatusEnum.EMPTY);
                            adapter.setEmptyView(statusView);
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            adapter.removeAllFooterView();
                            // The server's page numbers replace the local ones; for example pages
                            // 3 and current 2 keep load-more on, while current 3 turns it off and
                            // adds the end footer.
                            totalPages = data.getPages();
                            pageNo = data.getCurrent();
                            refreshLayout.setEnableLoadMore(totalPages != pageNo);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Page 1 (first load or refresh) replaces the list; later pages are
                            // appended.
                            if (pageNo == 1) {
                                adapter.setNewData(records);
                            } else {
                                adapter.addData(records);
                            }
                            if (totalPages == pageNo) {
                                adapter.addFooterView(footerView);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Reads the launch extras, fills the header with the root comment and wires the refresh
     * layout, adapter and click listeners.
     */
    private void initViews() {
        parentComment = (DynamicCommentInfo) getIntent().getSerializableExtra("data_parent_reply");
        parentClickPosition = getIntent().getIntExtra("parent_reply_click_position", 0);
        articleId = getIntent().getStringExtra("comment_article_Id");
        // Inflated without a parent; it reaches the screen only through addHeaderView at the end
        // of this method.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_second_reply_layout, null);
        replyButton = (TextView) headerView.findViewById(R.id.tvCommentReply);
        // Returning here leaves every other view field unset, so nothing below may run without a
        // root comment and article id.
        if (parentComment == null || TextUtils.isEmpty(articleId)) {
            replyButton.setEnabled(false);
            return;
        }
        titleView = (TextView) findViewById(R.id.tvTitle);
        headImage = (AvatarImageView) headerView.findViewById(R.id.ivHeadImage);
        nickNameView = (TextView) headerView.findViewById(R.id.tvCommentNickName);
        contentView = (TextView) headerView.findViewById(R.id.tvCommentContent);
        dateView = (TextView) headerView.findViewById(R.id.tvCommentDate);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        recyclerView = findViewById(R.id.rvSendReply);
        findViewById(R.id.close_reply).setOnClickListener(this);
        replyButton.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
        statusView = new MultipleStatusView(this);
        // The loading status serves as the empty view until the first response swaps it for data,
        // EMPTY or NET_ERROR.
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DynamicCommentAdapter(recyclerView, 1);
        adapter.setEmptyView(statusView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        adapter.setRootCommentId(parentComment.getCommentId());
        adapter.setArticleId(articleId);
        // Title shows the current reply count and is rewritten with the same format whenever a
        // reply is added or deleted.
        titleView.setText(String.format("全部回复(%d)", parentComment.getChildCommentCount()));
        AvatarLoader.getInstance().loadUserTextAvatar(this, parentComment.getHeadImgUrl(), headImage, parentComment.getName());
        nickNameView.setText(parentComment.getName());
        contentView.setText(parentComment.getCommentContent());
        String commentPublishTime = parentComment.getCommentPublishTime();
        // Times longer than 16 characters are cut at the last colon, so a value shaped like
        // "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm".
        if (!TextUtils.isEmpty(commentPublishTime) && commentPublishTime.length() > 16) {
            commentPublishTime = commentPublishTime.substring(0, commentPublishTime.lastIndexOf(":"));
        }
        // The IP suffix is appended only when the root comment carries an address.
        dateView.setText(commentPublishTime + (StringUtils.isEmpty(parentComment.getIpAddress()) ? "" : "  来自:" + parentComment.getIpAddress()));
        adapter.addHeaderView(headerView);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always restarts at page 1, and the response then replaces the whole list.
        pageNo = 1;
        loadChildComments();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Before the first successful page totalPages is -1, so this check fails and no request is
        // sent.
        if (pageNo < totalPages) {
            pageNo++;
            loadChildComments();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_reply: {
                onBackPressed();
                break;
            }
            case R.id.tvCommentReply: {
                // Replying from the header targets the root itself, so it is both original and
                // root; INVALID_POSITION later tells onReplySent not to attach a quoted original.
                showReplyDialog(parentComment.getName(), parentComment.getCommentId(), parentComment.getCommentId(), ListView.INVALID_POSITION);
                break;
            }
        }
    }

    /**
     * The dialog is created once and reused; the hint and send listener are replaced on every call
     * so the listener captures the current target ids and position.
     */
    private void showReplyDialog(String nickName, long originalCommentId, long rootCommentId, int replyClickPosition) {
        String title = "回复@" + nickName;
        if (replyDialog == null) {
            replyDialog = new CommentDialog(DynamicReplyActivity.this, title);
        }
        replyDialog.setCommentHint(title);
        // Keyboard is hidden and the dialog dismissed before the request is sent.
        replyDialog.setOnCommentSendListener((dialog, comment) -> {
            toggleKeyboard(false);
            if (replyDialog != null) {
                replyDialog.dismiss();
            }
            submitComment(comment, originalCommentId, rootCommentId, replyClickPosition);
        });
        replyDialog.show();
    }

    /**
     * Posts the reply as JSON with the article id, fixed channel value, text, and original and
     * root comment ids; on code 200 the result is passed to onReplySent with parentComment as the
     * parent.
     */
    private void submitComment(String replyContent, long originalCommentId, long rootCommentId, int replyClickPosition) {
        JsonObject object = new JsonObject();
        object.addProperty("commentArticleId", articleId);
        object.addProperty("channelId", "701");
        object.addProperty("commentContent", replyContent);
        object.addProperty("commentOriginalCommentId", originalCommentId);
        object.addProperty("commentRootCommentId", rootCommentId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        ApiServices.getRetrofitService().commentOnDynamic(body)
                .enqueue(new Callback<BaseResponse<DynamicCommentInfo>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<DynamicCommentInfo>> call, Throwable t) {
                        GlobalToastUtils.showNormalShort(R.string.net_error);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<DynamicCommentInfo>> call, Response<BaseResponse<DynamicCommentInfo>> response) {
                        // A null body is reported as a network error; any other code shows the
                        // server's message and leaves the list unchanged.
                        BaseResponse<DynamicCommentInfo> data = response.body();
                        if (data != null) {
                            if (data.code == 200) { // 回复成功
                                GlobalToastUtils.showNormalShort("回复成功");
                                onReplySent(parentComment, data.result, replyClickPosition);
                            } else {
                                GlobalToastUtils.showNormalShort(data.message);
                            }
                        } else {
                            GlobalToastUtils.showNormalShort(R.string.net_error);
                        }
                    }
                });
    }

    /**
     * Always finishes with RESULT_OK; the reply count is included only when a root comment was
     * supplied, so the caller must handle its absence.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        //传回从哪个位置点击的回复
        returnIntent.putExtra("parent_reply_click_position", parentClickPosition);
        if (parentComment != null) {
            returnIntent.putExtra("comment_count_change", parentComment.getChildCommentCount());
        }
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    /**
     * Adapter callback after a reply is deleted: removes the row, shows EMPTY when none remain,
     * and lowers the count, e.g. 5 to 4 in the title and in the returned result.
     */
    @Override
    public void onCommentDeleted(int position) {
        adapter.remove(position);
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            statusView.setStatus(MultipleStatusEnum.EMPTY);
        }
        adapter.notifyDataSetChanged();
        int count = parentComment.getChildCommentCount() - 1;
        parentComment.setChildCommentCount(count);
        titleView.setText(String.format("全部回复(%d)", count));
    }

    /**
     * Created lazily by showReplyDialog and reused for every later reply.
     */
    private CommentDialog replyDialog;

    /**
     * Adds the sent reply locally instead of reloading: raises the count, builds a quoted original
     * from the parent, and fills the name and avatar from the signed-in account before inserting
     * the item.
     */
    @Override
    public void onReplySent(DynamicCommentInfo parent, DynamicCommentInfo comment, int replyClickPosition) {
        // 刷新列表
        int count = parentComment.getChildCommentCount() + 1;
        parentComment.setChildCommentCount(count);
        titleView.setText(String.format("全部回复(%d)", count));
        // 取出父评论并设置
        OriginalCommentInfo originalCommentInfo = new OriginalCommentInfo();
        originalCommentInfo.setCommentId(parent.getCommentId());
        originalCommentInfo.setCommentAuthorId(parent.getCommentAuthorId());
        originalCommentInfo.setCommentContent(parent.getCommentContent());
        originalCommentInfo.setCommentPublishTime(parent.getCommentPublishTime());
        originalCommentInfo.setHeadImgUrl(parent.getHeadImgUrl());
        // Root and original ids both take the parent's id, since replies here always hang off the
        // root comment.
        originalCommentInfo.setRootCommentId(parent.getCommentId());
        originalCommentInfo.setName(parent.getName());
        originalCommentInfo.setOriginalCommentId(parent.getCommentId());
        // 取出当前登录用户
        String nickname = UcUserInfoCache.getInstance().getUserDisplayName(UserPrefs.getAccount());

        DynamicCommentInfo info = new DynamicCommentInfo();
        info.setCommentAuthorId(comment.getCommentAuthorId());
        info.setCommentContent(comment.getCommentContent());
        info.setName(nickname);
        info.setHeadImgUrl(adapter.buildImageUrl(UserPrefs.getAccount()));
        info.setCommentId(comment.getCommentId());
        info.setCommentCreateTimeStr(comment.getCommentCreateTimeStr());
        info.setCommentPublishTime(comment.getCommentPublishTime());
        // The quote is attached only when the reply came from a list row; a header reply passes
        // INVALID_POSITION and gets none.
        info.setOriginalComment(replyClickPosition == ListView.INVALID_POSITION ? null : originalCommentInfo);

        // Inserted at index 0 so the newest reply appears first, ahead of the server-ordered
        // pages.
        adapter.getData().add(0, info);

        adapter.notifyDataSetChanged();
    }

    /**
     * Showing uses a forced toggle when no view has focus, otherwise targets the focused view;
     * hiding does nothing unless some view has focus.
     */
    public void toggleKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
