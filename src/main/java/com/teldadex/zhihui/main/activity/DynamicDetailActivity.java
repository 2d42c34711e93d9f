/*
 * Shows one feed post in detail: a header with author, text, media or a quoted original or shared
 * link, a paged list of comments under it, and a bottom bar with comment, share and like counts.
 * onCreate first binds views and reads intent extras in initView, then loadDetail fetches the post
 * from the server; only on success does initData render the header and loadComments request the
 * first page of comments. The loaded DynamicModel holds the counts and like state that the like,
 * comment, reply and delete paths change. Count changes are posted to and received from the RxBus
 * topic "on_dynamic_update", and finish hands the model and the caller's list position back as the
 * activity result.
 */
package com.teldadex.zhihui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.rxbus.RxBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.media.PlayVideoActivity;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.session.emoji.MessageTextFormatter;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.utils.mentions.MentionTextFormatter;
import com.teldadex.sdk.uikit.utils.mentions.model.MentionsUser;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.dialog.CommentDialog;
import com.teldadex.zhihui.dialog.ShareDialog;
import com.teldadex.zhihui.main.adapter.DynamicCommentAdapter;
import com.teldadex.zhihui.main.adapter.GridImageAdapter;
import com.teldadex.zhihui.main.model.DynamicCommentInfo;
import com.teldadex.zhihui.main.model.DynamicModel;
import com.teldadex.zhihui.main.model.ShareToAppRequest;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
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
 * Registered under an ARouter path, so it can be opened by route as well as through launch; either
 * way initView expects an articleId or a serialized model in the intent.
 */
@Route(path = "/app/DynamicDetailActivity")
public class DynamicDetailActivity extends UI implements View.OnClickListener, CommentDialog.OnCommentSendListener
        , OnLoadMoreListener, DynamicCommentAdapter.CommentActionListener {
    private AvatarImageView avatarImage;
    private TextView nickNameText;
    private TextView dateText;
    private TextView contentText;
    private LinearLayout orignArticleLayout;
    private TextView orignArticleContent;
    private TextView deletedText;
    private View blankView;
    private RecyclerView gridImageRecycler;
    private RecyclerView commentRecyclerView;
    private FrameLayout videoDetailLayout;
    private ImageView videoBgImage;
    private ImageView playVideoButton;
    private RelativeLayout forwardLayout;
    private ImageView forwardImage;
    private TextView forwardTitle;
    private TextView forwardContent;
    private DynamicCommentAdapter commentAdapter;
    private View headerView;
    private TextView headerCommentNumText;
    private TextView commentNumText;
    private TextView shareNumText;
    private TextView likeNumText;
    private ImageView likeImage;
    /**
     * Article id kept as a String, taken from the "articleId" extra or else from the intent's
     * model; the RxBus filter and the comment adapter both compare against it.
     */
    private String articleId;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page of comments last requested, 1-based; failure handlers step it back so the next
     * load-more retries the same page.
     */
    private int pageNo = 1;
    /**
     * Total page count reported by the server; stays -1 until a non-empty page arrives, so
     * onLoadMore's pageNo < maxPageNo test fails until then.
     */
    private int maxPageNo = -1;
    /**
     * Starts as the model passed in the intent and is replaced by the server's copy in loadDetail;
     * most handlers dereference it, so they assume the detail has loaded.
     */
    private DynamicModel dynamicModel;
    private View footerView;
    private MultipleStatusView statusView;
    private View emptyCommentView;
    private CommentDialog commentDialog;
    /**
     * List index the caller passed in; it is returned unchanged by finish so the caller can find
     * the row to update.
     */
    private int clickPosition = -1;
    /**
     * When set by the caller, initData opens the comment dialog once the detail has loaded.
     */
    private boolean isCommentDynamic;

    /**
     * Fills the header from dynamicModel; called only from loadDetail's success path, so the model
     * is the server's copy.
     */
    private void initData() {
        // The dialog is posted with a 150 ms delay rather than shown at once, and this runs before
        // the null check.
        if (isCommentDynamic) getHandler().postDelayed(this::showCommentDialog, 150);
        if (dynamicModel == null) return;
        // Author type 0 falls back to the default avatar drawable on load error; any other author
        // type falls back to the organization logo.
        BaseRequestOptions<RequestOptions> options = new RequestOptions().error(
                dynamicModel.getArticleAuthorType() == 0 ? R.drawable.nim_avatar_default : R.drawable.organization_default_logo);
        Glide.with(this)
                .load(dynamicModel.getArticleAuthorImage())
                .apply(options)
                .into(avatarImage);
        nickNameText.setText(dynamicModel.getArticleAuthorName());
        // The IP label is appended only when an address is present, e.g. "2023-..." alone when
        // getIpAddress() is empty.
        dateText.setText(dynamicModel.getPublishTime() + (StringUtils.isEmpty(dynamicModel.getIpAddress()) ? "" : "  发布于:" + dynamicModel.getIpAddress()));
        // forwardType 0 shows the article content as the body; any other forwardType shows the
        // share reason instead.
        MessageTextFormatter.setEmojiText(this, contentText, dynamicModel.getForwardType() == 0 ? dynamicModel.getArticleContent() : dynamicModel.getShareReason(), 0);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // The body view is hidden when the chosen text is empty, using the same forwardType choice
        // as the lines around it.
        contentText.setVisibility((TextUtils.isEmpty(dynamicModel.getForwardType() == 0 ? dynamicModel.getArticleContent() : dynamicModel.getShareReason())) ? View.GONE : View.VISIBLE);
        SpannableString content = MentionTextFormatter.toSpannable(dynamicModel.getForwardType() == 0 ? dynamicModel.getArticleContent() : dynamicModel.getShareReason(), this);
        contentText.setText(content);
        // Type 5 posts get a tinted block background so the quoted original stands apart; other
        // types use white.
        orignArticleLayout.setBackgroundResource(dynamicModel.getArticleType() == 5 ? R.color.color_F3F5F8 : R.color.white);
        if (dynamicModel.getArticleType() == 0) {
            orignArticleLayout.setVisibility(View.GONE);
        } else if (dynamicModel.getArticleType() == 1) {
            gridImageRecycler.setVisibility(View.VISIBLE);
            videoDetailLayout.setVisibility(View.GONE);
            bindGridImages(gridImageRecycler, dynamicModel);
        } else if (dynamicModel.getArticleType() == 2) {
            bindVideoCover(dynamicModel);
            gridImageRecycler.setVisibility(View.GONE);
            videoDetailLayout.setVisibility(View.VISIBLE);
        } else if (dynamicModel.getArticleType() == 5) {
            orignArticleLayout.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.VISIBLE);
            // forwardType 0 here means the post quotes another post held in getOrignArticleVO().
            if (dynamicModel.getForwardType() == 0) {
                DynamicModel orignArticleVO = dynamicModel.getOrignArticleVO();
                // A null original is shown as the deleted notice with its text and media hidden.
                if (orignArticleVO == null) {
                    deletedText.setVisibility(View.VISIBLE);
                    orignArticleContent.setVisibility(View.GONE);
                    videoDetailLayout.setVisibility(View.GONE);
                    gridImageRecycler.setVisibility(View.GONE);
                } else {
                    // If the original is itself a link share (forwardType 1), it is drawn as the
                    // link card with title, content and thumbnail instead of quoted text.
                    if (orignArticleVO.getForwardType() == 1) {
                        forwardLayout.setVisibility(View.VISIBLE);
                        forwardTitle.setText(orignArticleVO.getArticleTitle());
                        forwardContent.setText(orignArticleVO.getArticleContent());
                        List<DynamicModel.ResourceData> list = orignArticleVO.getResourceList();
                        // The first resource's path is used as the thumbnail only when the list is
                        // non-empty and that path is non-empty; otherwise, and on load error, the
                        // launcher icon is shown.
                        if (list != null && list.size() != 0 && !TextUtils.isEmpty(list.get(0).resPath)) {
                            RequestOptions requestOptions = new RequestOptions().error(R.drawable.ic_launcher);
                            RequestManager requestManager = Glide.with(this);
                            requestManager.load(list.get(0).resPath).apply(requestOptions).into(forwardImage);
                        } else {
                            forwardImage.setImageResource(R.drawable.ic_launcher);
                        }
                    } else {
                        deletedText.setVisibility(View.GONE);
                        orignArticleContent.setVisibility(View.VISIBLE);
                        // The quoted text is built as the MentionsUser's uploadFormatText(), then
                        // ": ", then the original's content, so the author appears as a mention
                        // ahead of the text.
                        MentionsUser mentionsUser = new MentionsUser(orignArticleVO.getArticleAuthorName(),
                                orignArticleVO.getArticleAuthorType(), orignArticleVO.getArticleAuthorId(),
                                orignArticleVO.getCreaterId());
                        String orignArticleContentText = mentionsUser.uploadFormatText() + ": " + orignArticleVO.getArticleContent();
                        MessageTextFormatter.setEmojiText(this, orignArticleContent, orignArticleContentText, 0);
                        orignArticleContent.setMovementMethod(LinkMovementMethod.getInstance());
                        orignArticleContent.setText(MentionTextFormatter.toSpannable(orignArticleContentText, this));
                        // The original's own type picks its media: 1 for the grid, 2 for the video
                        // cover, anything else hides both.
                        if (orignArticleVO.getArticleType() == 1) {
                            videoDetailLayout.setVisibility(View.GONE);
                            gridImageRecycler.setVisibility(View.VISIBLE);
                            bindGridImages(gridImageRecycler, orignArticleVO);
                        } else if (orignArticleVO.getArticleType() == 2) {
                            videoDetailLayout.setVisibility(View.VISIBLE);
                            gridImageRecycler.setVisibility(View.GONE);
                            bindVideoCover(orignArticleVO);
                        } else {
                            videoDetailLayout.setVisibility(View.GONE);
                            gridImageRecycler.setVisibility(View.GONE);
                        }
                        // Tapping the quoted block opens a new detail screen for the original with
                        // click position -1.
                        orignArticleLayout.setOnClickListener(view -> {
                            if (orignArticleVO != null) {
                                launch(this, orignArticleVO, false, false, -1);
                            }
                        });
                    }
                }
            } else {
                // Non-zero forwardType: the post itself is a shared link, so the card is filled
                // from this post's fields. The ternary below therefore always yields
                // getArticleContent().
                forwardLayout.setVisibility(View.VISIBLE);
                forwardTitle.setText(dynamicModel.getArticleTitle());
                forwardContent.setText(dynamicModel.getForwardType() == 0 ? dynamicModel.getShareReason() : dynamicModel.getArticleContent());
                List<DynamicModel.ResourceData> list = dynamicModel.getResourceList();
                if (list != null && list.size() != 0 && !TextUtils.isEmpty(list.get(0).resPath)) {
                    RequestOptions requestOptions = new RequestOptions().error(R.drawable.ic_launcher);
                    RequestManager requestManager = Glide.with(this);
                    requestManager.load(list.get(0).resPath).apply(requestOptions).into(forwardImage);
                } else {
                    forwardImage.setImageResource(R.drawable.ic_launcher);
                }
            }
        } else {
            // Any other article type shows no media.
            gridImageRecycler.setVisibility(View.GONE);
            videoDetailLayout.setVisibility(View.GONE);
        }
        // The bottom bar and header comment count are refreshed from the model last, whatever
        // branch ran.
        updateCounts(dynamicModel);
    }

    /**
     * Reads the extras and binds every view; must run before loadDetail, whose callbacks touch
     * these views.
     */
    private void initView() {
        Intent intent = getIntent();
        articleId = getIntent().getStringExtra("articleId");
        dynamicModel = (DynamicModel) intent.getSerializableExtra("dynamic_detail");
        // When no "articleId" extra is given, the "dynamic_detail" model must be present, since
        // its id is used instead.
        if (StringUtils.isEmpty(articleId))
            articleId = dynamicModel.getArticleId() + "";
        clickPosition = intent.getIntExtra("click_position", -1);
        intent.getBooleanExtra("is_play_video", false);
        isCommentDynamic = intent.getBooleanExtra("is_comment_dynamic", false);

        // A title of two spaces keeps the toolbar title visually blank.
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        commentRecyclerView = (RecyclerView) findViewById(R.id.rvDynamicDetail);
        // The comment adapter is told the article id, and this activity is its listener for reply
        // and delete events.
        commentAdapter = new DynamicCommentAdapter(commentRecyclerView, 0);
        commentAdapter.setArticleId(articleId);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRecyclerView.setAdapter(commentAdapter);
        commentAdapter.setListener(this);

        // The header is inflated without a parent and added as the adapter's header view, so it
        // takes adapter position 0 and comment items sit one position later; onActivityResult
        // relies on that offset.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_dynamic_detail_layout, null);
        avatarImage = (AvatarImageView) headerView.findViewById(R.id.ivHeadImage);
        orignArticleLayout = (LinearLayout) headerView.findViewById(R.id.orignArticleLayout);
        deletedText = headerView.findViewById(R.id.tvDynamicDeleted);
        orignArticleContent = headerView.findViewById(R.id.tvOrignArticleContent);
        blankView = headerView.findViewById(R.id.blankView);
        nickNameText = (TextView) headerView.findViewById(R.id.tvNickName);
        dateText = (TextView) headerView.findViewById(R.id.tvDynamicDate);
        contentText = (TextView) headerView.findViewById(R.id.tvDynamicContent);
        gridImageRecycler = (RecyclerView) headerView.findViewById(R.id.rvGridImage);
        videoBgImage = (ImageView) headerView.findViewById(R.id.ivVideoBgImage);
        headerCommentNumText = (TextView) headerView.findViewById(R.id.tvCommentNumber);
        videoDetailLayout = (FrameLayout) headerView.findViewById(R.id.flVideoDetail);
        playVideoButton = (ImageView) headerView.findViewById(R.id.ivPlayVideo);
        forwardLayout = headerView.findViewById(R.id.rlForwardLayout);
        forwardImage = headerView.findViewById(R.id.ivForwardImage);
        forwardTitle = headerView.findViewById(R.id.tvForwardTitle);
        forwardContent = headerView.findViewById(R.id.tvForwardContent);
        commentAdapter.addHeaderView(headerView);

        commentNumText = (TextView) findViewById(R.id.tvCommentNum);
        shareNumText = (TextView) findViewById(R.id.tvShareNum);
        likeNumText = (TextView) findViewById(R.id.tvLikeNum);
        likeImage = (ImageView) findViewById(R.id.ivLikeImage);

        // The end-of-list footer, the status view and the empty-comments view are built once and
        // swapped in and out as adapter footers.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
        statusView = new MultipleStatusView(this);
        emptyCommentView = LayoutInflater.from(this).inflate(R.layout.dynamic_empty_comment_layout, null);

        findViewById(R.id.llCommentLayout).setOnClickListener(this);
        findViewById(R.id.llShareLayout).setOnClickListener(this);
        findViewById(R.id.llLikeLayout).setOnClickListener(this);
        forwardLayout.setOnClickListener(this);

        playVideoButton.setOnClickListener(this);

        // Pull-to-refresh is turned off; new pages come only through onLoadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        // Tapping the avatar opens the author's home page, keyed by author type and id, once a
        // model is present.
        avatarImage.setOnClickListener((v) -> {
            if (dynamicModel != null)
                HomePageActivity.start(this, dynamicModel.getArticleAuthorType(), dynamicModel.getArticleAuthorId());
        });
    }

    /**
     * Does nothing until a model exists, so comment callbacks cannot redraw the list before the
     * detail loads.
     */
    private void refreshAdapter() {
        if (dynamicModel == null) return;
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the bottom counts in step with like and comment changes posted from any screen for
     * this article.
     */
    private void subscribeDynamicUpdate() {
        // Registered with this activity as subscriber and removed in onDestroy. The event's id is
        // turned into a String before comparing with articleId, so only updates for this post
        // change the counts. This screen's own like and comment posts come back through here too.
        RxBus.getDefault().subscribe(this, "on_dynamic_update", new RxBus.Callback<DynamicModel>() {
            @Override
            public void onEvent(DynamicModel dynamicModel) {
                if (dynamicModel != null && articleId != null
                        && articleId.equals(String.valueOf(dynamicModel.getArticleId())))
                    updateCounts(dynamicModel);
            }
        });
    }

    /**
     * Returns the current model, with any like or count changes, and the caller's position to the
     * screen that started this one with request code 140.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("dynamic_detail", dynamicModel);
        intent.putExtra("click_position", clickPosition);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with no data are ignored for every request code.
        if (data == null || resultCode != RESULT_OK) return;
        if (requestCode == 600) {
            data.getIntExtra(PlayVideoActivity.EXTRA_CURRENT_POSITION, 0);
        } else if (requestCode == 523) {
            // Selected share targets arrive as a list of ids; an empty or missing list ends the
            // share.
            ArrayList<String> result = data.getStringArrayListExtra("RESULT_DATA");
            if (result == null || result.isEmpty()) return;
            boolean isGroup = data.getBooleanExtra("result_send_is_group", false);
            ShareToAppRequest shareToAppRequest = new ShareToAppRequest();
            if (isGroup) {
                // ArrayList.toString() gives "[a, b]", and stripping the first and last characters
                // leaves "a, b"; e.g. ["u1","u2"] becomes "u1, u2". The string is then posted on
                // the "on_share_dynamic_to_session" topic.
                shareToAppRequest.setGroupIds(result.toString().substring(1, result.toString().length() - 1));
            } else {
                shareToAppRequest.setUserIds(result.toString().substring(1, result.toString().length() - 1));
            }
            RxBus.getDefault().post(shareToAppRequest, "on_share_dynamic_to_session");
        } else if (requestCode == 700) {
            // 子回复页返回
            int parentClickPosition = data.getIntExtra("parent_reply_click_position", -1);
            // The reply page returns the tapped comment's new child count; without a parent
            // position there is nothing to update.
            if (parentClickPosition == -1) return;
            int replyItemSize = data.getIntExtra("comment_count_change", 0);
            DynamicCommentInfo dynamicCommentInfo = commentAdapter.getItem(parentClickPosition);
            // Only the difference is applied to the post total: a comment that had 3 replies and
            // comes back with 5 adds 2.
            int commentCountChange = dynamicCommentInfo == null ? 0 : replyItemSize - dynamicCommentInfo.getChildCommentCount();
            if (dynamicCommentInfo != null)
                dynamicCommentInfo.setChildCommentCount(replyItemSize);
            // Adds 1 because the header view occupies adapter position 0 ahead of the comment
            // rows.
            commentAdapter.notifyItemChanged(parentClickPosition + 1);

            dynamicModel.setCommentNumber(dynamicModel.getCommentNumber() + commentCountChange);
            // Only the header count label is rewritten here, capped at "999+" like the other count
            // labels.
            headerCommentNumText.setText("评论(" + (dynamicModel.getCommentNumber() > 999 ? "999+" : dynamicModel.getCommentNumber()) + ")");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCommentLayout:
                showCommentDialog();
                break;
            case R.id.llShareLayout:
                // The share dialog gets the loaded model, so it is meant for use after the detail
                // has loaded.
                new ShareDialog(this, dynamicModel)
                        .show();
                break;
            case R.id.llLikeLayout:
                toggleLike();
                break;
            case R.id.ivPlayVideo:
                // Plays the media path of this post's model.
                PlayVideoActivity.start(this, dynamicModel.getMediaPath());
                break;
            case R.id.rlForwardLayout:
                // The forward card opens the original in a new detail screen when it is a quoted
                // post (forwardType 0) and otherwise opens its reference URL in the web view.
                DynamicModel orignArticleVO = dynamicModel.getOrignArticleVO();
                if (orignArticleVO != null) {
                    if (orignArticleVO.getForwardType() == 0)
                        launch(this, orignArticleVO, false, false, clickPosition);
                    else
                        CommonWebActivity.start(this, orignArticleVO.getArticleRefUrl());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        // Views must be bound before the detail request, because both of its callbacks write to
        // them.
        initView();
        loadDetail();
        subscribeDynamicUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the on_dynamic_update subscription registered in onCreate.
        RxBus.getDefault().unregister(this);
    }

    private void showCommentDialog() {
        // Created once and reused, so later openings show the same dialog with this activity as
        // its send listener.
        if (commentDialog == null) {
            commentDialog = new CommentDialog(this);
            commentDialog.setCanceledOnTouchOutside(true);
            commentDialog.setOnCommentSendListener(this);
        }
        commentDialog.show();
    }

    /**
     * 点赞
     */
    private void toggleLike() {
        // Sends countType 3 for this article to the shared count endpoint; the local like state
        // changes only after the server answers with code 200.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channelId", "701");
        jsonObject.addProperty("articleId", dynamicModel.getArticleId());
        jsonObject.addProperty("countType", 3);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());

        ApiServices.getRetrofitService().dynamicShareComment(requestBody).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> baseResponse = response.body();
                if (baseResponse != null && baseResponse.code == 200) {
                    int likeCount = dynamicModel.getLikeNumber();
                    // Unlikes only when the post is liked and the count is above zero; any other
                    // case likes it. E.g. liked with count 5 becomes unliked with 4, while liked
                    // with count 0 becomes liked with 1.
                    if (dynamicModel.isLikeStatus() && likeCount > 0) {
                        likeCount--;
                        dynamicModel.setLikeStatus(false);
                    } else {
                        likeCount++;
                        dynamicModel.setLikeStatus(true);
                    }
                    dynamicModel.setLikeNumber(likeCount);
                    updateCounts(dynamicModel);
                    // After updating its own labels, the model is posted so other screens can pick
                    // up the new like state.
                    RxBus.getDefault().post(dynamicModel, "on_dynamic_update");
                } else {
                    GlobalToastUtils.showNormalShort(R.string.net_error);
                }
            }
        });
    }

    /**
     * Requests comment page pageNo with 20 items per page; onLoadMore advances pageNo before
     * calling it.
     */
    private void loadComments() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("articleId", dynamicModel.getArticleId());
        jsonObject.addProperty("channelId", "701");
        jsonObject.addProperty("pageNo", pageNo);
        jsonObject.addProperty("pageSize", 20);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());

        ApiServices.getRetrofitService().getDynamicCommentList(requestBody).enqueue(new Callback<BaseResponse<PageRecordResponse<List<DynamicCommentInfo>>>>() {
            @Override
            public void onFailure(Call<BaseResponse<PageRecordResponse<List<DynamicCommentInfo>>>> call, Throwable t) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // A failed first page shows the network-error status as the list footer. A later
                // page rolls pageNo back so the next load-more asks for the same page again.
                if (pageNo == 1) {
                    commentAdapter.removeAllFooterView();
                    statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                    commentAdapter.addFooterView(statusView);
                } else {
                    pageNo--;
                    GlobalToastUtils.showNormalShort(R.string.net_error);
                }
            }

            @Override
            public void onResponse(Call<BaseResponse<PageRecordResponse<List<DynamicCommentInfo>>>> call, Response<BaseResponse<PageRecordResponse<List<DynamicCommentInfo>>>> response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                if (response != null && response.body() != null && response.body().result != null) {
                    BaseResponse<PageRecordResponse<List<DynamicCommentInfo>>> baseResponse = response.body();
                    PageRecordResponse<List<DynamicCommentInfo>> recordResponse = baseResponse.result;
                    List<DynamicCommentInfo> records = recordResponse.getRecords();
                    // An empty first page shows the empty-comments footer and turns load-more off.
                    if ((records == null || records.size() == 0) && pageNo == 1) {
                        commentAdapter.removeAllFooterView();
                        commentAdapter.addFooterView(emptyCommentView);
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        commentAdapter.removeAllFooterView();
                        // pageNo is taken from the server's current page, and load-more stays
                        // enabled unless it equals the page count; e.g. pages 3, current 3 turns
                        // load-more off and shows the end footer.
                        maxPageNo = recordResponse.getPages();
                        pageNo = recordResponse.getCurrent();
                        refreshLayout.setEnableLoadMore(maxPageNo != pageNo);
                        commentRecyclerView.setVisibility(View.VISIBLE);
                        if (pageNo == 1) {
                            // Page 1 replaces the adapter's data; later pages are appended.
                            commentAdapter.setNewData(records);
                        } else {
                            commentAdapter.addData(records);
                        }
                        if (maxPageNo == pageNo) {
                            commentAdapter.removeAllFooterView();
                            commentAdapter.addFooterView(footerView);
                        }
                    }
                } else {
                    // A missing body or result is handled like a network failure: error footer on
                    // page 1, rollback and toast on later pages.
                    if (pageNo == 1) {
                        commentAdapter.removeAllFooterView();
                        statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                        commentAdapter.addFooterView(statusView);
                    } else {
                        pageNo--;
                        GlobalToastUtils.showNormalShort(R.string.net_error);
                    }
                }
                // Redraws the list after every response, as long as a model is loaded.
                refreshAdapter();
            }
        });
    }

    private void loadDetail() {
        // Fetches the post by articleId. The server's copy, not the intent's, becomes
        // dynamicModel.
        ApiServices.getRetrofitService().getDynamicDetail("701", articleId).enqueue(new Callback<BaseResponse<DynamicModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<DynamicModel>> call, Throwable t) {
                // With no detail there are no comments to page, so load-more is turned off and the
                // error status becomes the footer.
                refreshLayout.setEnableLoadMore(false);
                commentAdapter.removeAllFooterView();
                statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                commentAdapter.addFooterView(statusView);
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Call<BaseResponse<DynamicModel>> call, Response<BaseResponse<DynamicModel>> response) {
                // Responses arriving after the activity is destroyed are dropped so no views or
                // requests are touched.
                if (isDestroyed()) return;
                BaseResponse<DynamicModel> baseResponse = response.body();
                if (baseResponse != null && baseResponse.code == 200 && baseResponse.result != null) {
                    dynamicModel = baseResponse.result;
                    // The bottom comment, share and like bar is shown only once a detail has
                    // loaded.
                    findViewById(R.id.dynamicDetailOperationlayout).setVisibility(View.VISIBLE);
                    initData();
                    // Comments are loaded only after the detail, because loadComments reads the
                    // article id from dynamicModel.
                    loadComments();
                } else {
                    refreshLayout.setEnableLoadMore(false);
                    commentAdapter.removeAllFooterView();
                    // A non-200 code or empty result shows the load-failed status, with the
                    // server's message when a body exists, as the adapter's empty view.
                    statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                    if (baseResponse != null) {
                        statusView.setStatusMessage(baseResponse.getMessage());
                    }
                    commentAdapter.setEmptyView(statusView);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Starts the detail screen with request code 140, passing the model and flags as extras; the
     * model must be serializable into the intent.
     */
    public static void launch(Activity context, DynamicModel dynamicModel, boolean isPlayVideo, boolean isCommentDynamic, int clickPosition) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("dynamic_detail", dynamicModel);
        intent.putExtra("is_play_video", isPlayVideo);
        intent.putExtra("is_comment_dynamic", isCommentDynamic);
        intent.putExtra("click_position", clickPosition);
        context.startActivityForResult(intent, 140);
    }

    private void updateCounts(DynamicModel dynamicModel) {
        if (dynamicModel == null) return;
        // Each count is shown as-is up to 999 and as "999+" above that, e.g. 1000 comments show
        // the capped label.
        commentNumText.setText(dynamicModel.getCommentNumber() > 999 ? "评论(999+)" : "评论(" + dynamicModel.getCommentNumber() + ")");
        headerCommentNumText.setText("评论(" + (dynamicModel.getCommentNumber() > 999 ? "999+" : dynamicModel.getCommentNumber()) + ")");
        shareNumText.setText(dynamicModel.getShareNumber() > 999 ? "分享(999+)" : "分享(" + dynamicModel.getShareNumber() + ")");
        // The like label, its colour and the icon all follow isLikeStatus, and the count uses the
        // same 999 cap.
        likeNumText.setText(dynamicModel.isLikeStatus() ?
                (dynamicModel.getLikeNumber() > 999 ? "已赞(999+)" : "已赞(" + dynamicModel.getLikeNumber() + ")") :
                (dynamicModel.getLikeNumber() > 999 ? "点赞(999+)" : "点赞(" + dynamicModel.getLikeNumber() + ")"));
        likeNumText.setTextColor(dynamicModel.isLikeStatus() ? getResources().getColor(R.color.main_color_4876F9) : getResources().getColor(R.color.color_gray_666666));
        likeImage.setBackgroundResource(dynamicModel.isLikeStatus() ? R.drawable.ic_dynamic_good_selected : R.drawable.ic_dynamic_good_normal);
    }

    /**
     * Binds the given model's resources into a non-scrolling grid; used both for this post and for
     * a quoted original.
     */
    private void bindGridImages(RecyclerView gridImageRecycler, DynamicModel dynamicModel) {
        List<DynamicModel.ResourceData> list = dynamicModel.getResourceList();
        if (list == null || list.size() == 0) {
            gridImageRecycler.setVisibility(View.GONE);
            return;
        }
        // Exactly four images use two columns, giving a 2x2 block; any other count uses three,
        // e.g. 5 images give rows of 3 and 2.
        int span = list.size() == 4 ? 2 : 3;
        // Both scroll directions are disabled so the grid does not scroll on its own inside the
        // header, which is part of the comment list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, span) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        gridImageRecycler.setLayoutManager(layoutManager);
        GridImageAdapter adapter = new GridImageAdapter(gridImageRecycler);
        adapter.setNewData(list);
        gridImageRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the next page only while pages remain; e.g. pageNo 2 of 3 loads page 3. Before
        // the first page arrives, maxPageNo is -1, so this falls to the toast.
        if (pageNo < maxPageNo) {
            pageNo++;
            loadComments();
        } else {
            GlobalToastUtils.showNormalShort("评论已全部加载");
        }
    }

    private void bindVideoCover(DynamicModel dynamicModel) {
        if (dynamicModel == null) return;
        String videoCoverUrl = dynamicModel.getVideoCover();
        // An empty cover URL falls back to the media path itself as the image source.
        String showUrl = TextUtils.isEmpty(videoCoverUrl) ? dynamicModel.getMediaPath() : videoCoverUrl;
        // Glide is bound to the application rather than the activity, so the cover load is not
        // tied to this screen's lifecycle.
        Glide.with(getApplication()).load(showUrl).into(videoBgImage);
        playVideoButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCommentSend(View view, String commentContent) {
        // The keyboard and dialog are closed before the request, so they close even if the send
        // then fails.
        showKeyboard(false);
        if (commentDialog != null) commentDialog.dismiss();

        // 发起评论
        JsonObject jsonObject = new JsonObject();
        // The comment is posted against the loaded model's article id with the same channel id as
        // the other requests.
        jsonObject.addProperty("commentArticleId", dynamicModel.getArticleId());
        jsonObject.addProperty("channelId", "701");
        jsonObject.addProperty("commentContent", commentContent);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());

        ApiServices.getRetrofitService().commentOnDynamic(requestBody).enqueue(new Callback<BaseResponse<DynamicCommentInfo>>() {
            @Override
            public void onFailure(Call<BaseResponse<DynamicCommentInfo>> call, Throwable t) {
                GlobalToastUtils.showNormalShort("评论失败");
            }

            @Override
            public void onResponse(Call<BaseResponse<DynamicCommentInfo>> call, Response<BaseResponse<DynamicCommentInfo>> response) {
                BaseResponse<DynamicCommentInfo> baseResponse = response.body();
                if (baseResponse != null) {
                    DynamicCommentInfo dynamicCommentInfo = baseResponse.result;
                    if (baseResponse.code == 200 && dynamicCommentInfo != null) {
                        commentAdapter.removeAllFooterView();
                        // The returned comment gets the current account's name from
                        // UcUserInfoCache and an avatar URL from the adapter before it is shown.
                        String account = UserPrefs.getAccount();
                        dynamicCommentInfo.setName(UcUserInfoCache.getInstance().getUserName(account));
                        dynamicCommentInfo.setHeadImgUrl(commentAdapter.buildImageUrl(account));
                        // With no items the comment becomes the adapter's only data; otherwise it
                        // is inserted at the front of the existing list.
                        if (commentAdapter.getItemCount() == 0) {
                            List<DynamicCommentInfo> list = new ArrayList<>();
                            list.add(dynamicCommentInfo);
                            commentAdapter.setNewData(list);
                        } else commentAdapter.getData().add(0, dynamicCommentInfo);
                        dynamicModel.setCommentNumber(dynamicModel.getCommentNumber() + 1);
                        // The count is raised by one and broadcast; this screen's own RxBus
                        // subscription then updates its labels.
                        RxBus.getDefault().post(dynamicModel, "on_dynamic_update");
                        refreshAdapter();
                        // 滚动到顶部
                        getHandler().postDelayed(() -> commentRecyclerView.smoothScrollToPosition(0), 30);
                        GlobalToastUtils.showNormalShort("评论成功");
                    } else {
                        GlobalToastUtils.showNormalShort(baseResponse.message);
                    }
                } else {
                    GlobalToastUtils.showNormalShort("评论失败");
                }
            }
        });
    }

    @Override
    public void onReplySent(DynamicCommentInfo dynamicCommentInfo, DynamicCommentInfo lastItem, int clickPosition) {
        dynamicModel.setCommentNumber(dynamicModel.getCommentNumber() + 1);
        headerCommentNumText.setText("评论(" + (dynamicModel.getCommentNumber() > 999 ? "999+" : dynamicModel.getCommentNumber()) + ")");
        commentNumText.setText(dynamicModel.getCommentNumber() > 999 ? "评论(999+)" : "评论(" + dynamicModel.getCommentNumber() + ")");
        DynamicCommentInfo dynamicCommentInfo1 = commentAdapter.getItem(clickPosition);
        // The parent at clickPosition gets the passed comment's child count plus one, so the
        // adapter must have an item at that position.
        dynamicCommentInfo1.setChildCommentCount(dynamicCommentInfo.getChildCommentCount() + 1);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentDeleted(int clickPosition) {
        // Deleting a comment also removes its replies from the total: a comment with 2 replies
        // lowers the count by 3.
        int deleteCount = 1;
        DynamicCommentInfo dynamicCommentInfo = commentAdapter.getItem(clickPosition);
        if (dynamicCommentInfo != null && dynamicCommentInfo.getChildCommentCount() > 0) {
            deleteCount = 1 + dynamicCommentInfo.getChildCommentCount();
        }
        dynamicModel.setCommentNumber(dynamicModel.getCommentNumber() - deleteCount);
        headerCommentNumText.setText("评论(" + (dynamicModel.getCommentNumber() > 999 ? "999+" : dynamicModel.getCommentNumber()) + ")");
        commentNumText.setText(dynamicModel.getCommentNumber() > 999 ? "评论(999+)" : "评论(" + dynamicModel.getCommentNumber() + ")");
        // The row is removed after the labels are updated; when no comments remain, the status
        // view is set to EMPTY.
        commentAdapter.remove(clickPosition);
        if (commentAdapter.getData() == null || commentAdapter.getData().size() == 0)
            statusView.setStatus(MultipleStatusEnum.EMPTY);
        commentAdapter.notifyDataSetChanged();
    }
}
