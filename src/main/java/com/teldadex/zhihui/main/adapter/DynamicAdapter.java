/*
 * Binds a feed of posts into a recycler list with a separate layout for each post kind, and
 * handles the actions a user takes on a post. For each row, convert first fills the shared parts
 * (author header, body text, date and counters), then the part for that post kind: an image grid,
 * a video cover, or a card for the post being forwarded. Click listeners are attached last and
 * lead to the detail screen, the author's home page, a share dialog, a like request or a
 * more-actions menu. The menu can add a favorite, open the report screen, or delete the post after
 * a confirmation dialog. Like, favorite and delete each send a request with Retrofit and report
 * the result with a toast.
 */
package com.teldadex.zhihui.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.ui.dialog.BottomActionDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.DialogItem;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseMultiItemQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.ItemViewHolder;
import com.teldadex.sdk.uikit.common.ui.widget.textview.ShowAllTextView;
import com.teldadex.sdk.uikit.media.ScreenHelper;
import com.teldadex.sdk.uikit.session.emoji.MessageTextFormatter;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.utils.mentions.MentionTextFormatter;
import com.teldadex.sdk.uikit.utils.mentions.model.MentionsUser;
import com.teldadex.sdk.uikit.common.media.PlayVideoActivity;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.dialog.ShareDialog;
import com.teldadex.zhihui.main.activity.ComplaintReportActivity;
import com.teldadex.zhihui.main.activity.DynamicDetailActivity;
import com.teldadex.zhihui.main.activity.HomePageActivity;
import com.teldadex.zhihui.main.model.DynamicModel;
import com.teldadex.zhihui.main.model.StatusCodeValidator;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.utils.PermissionManager;
import com.teldadex.zhihui.utils.RecyclerViewClickHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Multi-type adapter over DynamicModel items; every registered type uses ItemViewHolder, and each
 * row is rebuilt from its model on every bind.
 */
public class DynamicAdapter extends BaseMultiItemQuickAdapter<DynamicModel, BaseViewHolder> {

    /**
     * Registers the five view types this adapter can bind: 0, 1, 2 and 5 get their own layouts,
     * and -10 gets a default layout that convert leaves untouched.
     */
    public DynamicAdapter(RecyclerView view) {
        super(view, null);
        addItemType(0, R.layout.item_dynamic_layout0, ItemViewHolder.class);
        addItemType(1, R.layout.item_dynamic_layout1, ItemViewHolder.class);
        addItemType(2, R.layout.item_dynamic_layout2, ItemViewHolder.class);
        addItemType(5, R.layout.item_dynamic_layout5, ItemViewHolder.class);
        addItemType(-10, R.layout.item_dynamic_default_layout, ItemViewHolder.class);
    }

    @Override
    protected String getItemKey(DynamicModel dynamicModel) {
        // Joins the article type and id with an underscore, so posts that share an id but differ
        // in type get different keys; for example, type 1 with id 42 gives "1_42".
        return dynamicModel.getArticleType() + "_" + dynamicModel.getArticleId();
    }

    @Override
    protected int getViewType(DynamicModel dynamicModel) {
        // The view type is whatever StatusCodeValidator returns for the article type, so the
        // layout chosen for a row depends on that mapping rather than on the raw type.
        return StatusCodeValidator.validateCode(dynamicModel.getArticleType());
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicModel item, int position, boolean isScrolling) {
        // The base class binds first, and the shared parts are filled after it.
        super.convert(helper, item, position, isScrolling);
        // 如果是默认布局无需进行绑定
        if (getViewType(item) == -10) {
            // Rows of type -10 have none of the views the bind methods below look up, so binding
            // stops here.
            return;
        }
        bindHeader(helper, item);
        bindContent(helper, item, position);// 内容
        bindCountLabels(helper, item);

        // Switches on the holder's view type, which came from getViewType, so the views each case
        // uses exist in that row's layout.
        switch (helper.getItemViewType()) {
            case 1:// 图片
                bindImageGrid(helper, item, position);
                break;
            case 2:// 视频
                bindVideo(helper, item);
                // The listener is set again on every bind so that a reused holder plays the media
                // path of the item it currently shows.
                helper.getView(R.id.ivItemPlayVideo).setOnClickListener(v -> {
                    PlayVideoActivity.start(mContext, item.getMediaPath());
                });
                break;
            case 5:// 转发
                // A position of -1 is passed, so detail screens opened from the forwarded post's
                // grid or text get -1 rather than this row's position.
                bindForwardOrigin(helper, item, item.getOrignArticleVO(), -1);
                // A tap on the forwarded block opens the original post, and does nothing when the
                // original is missing.
                helper.getView(R.id.orignArticleLayout).setOnClickListener(v -> {
                    if (item.getOrignArticleVO() != null) {
                        DynamicDetailActivity.launch((Activity) mContext, item.getOrignArticleVO(),
                                false, false, -1);
                    }
                });
                break;
        }

        // Listeners are attached after all content is bound and replace any left on the reused
        // views by an earlier item.
        bindClickListeners(helper, item, position);
    }

    /**
     * 创建/部门 Header绑定
     **/
    private void bindHeader(BaseViewHolder holder, DynamicModel item) {
        ImageView ivIcon = (ImageView) holder.getView(R.id.ivDynamicHeadImage);
        // A layout without a head image view skips the whole header, name included.
        if (ivIcon == null) return;

        String headImage = item.getArticleAuthorImage();
        BaseRequestOptions<RequestOptions> options =
                new RequestOptions()
                        .error(item.getArticleAuthorType() == 0 ? R.drawable.nim_avatar_default : R.drawable.organization_default_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .circleCrop();
        Glide.with(mContext).load(headImage).apply(options).into(ivIcon);
        holder.setText(R.id.tvDynamicNickName, item.getArticleAuthorName());
    }

    /**
     * 图片
     **/
    private void bindImageGrid(BaseViewHolder helper, DynamicModel model, int position) {
        RecyclerView rvGridImage = (RecyclerView) helper.getView(R.id.rvGridImage);
        List<DynamicModel.ResourceData> resourceList = model.getResourceList();
        if (resourceList == null || resourceList.size() == 0) {
            rvGridImage.setVisibility(View.GONE);
        } else {
            rvGridImage.setVisibility(View.VISIBLE);
            // Exactly four images use two columns, giving a 2x2 square, and any other count uses
            // three; for example, five images fill one row of three and a second row of two.
            int spanCount = resourceList.size() == 4 ? 2 : 3;
            // Both scroll directions are turned off so that the grid takes its full height inside
            // the outer list instead of scrolling on its own.
            rvGridImage.setLayoutManager(new GridLayoutManager(mContext, spanCount) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // A tap on any image opens the detail screen for this post, using the position that
            // was captured when the row was bound.
            RecyclerViewClickHelper.bindClickListener(rvGridImage, view -> {
                DynamicDetailActivity.launch((Activity) mContext, model, false, false, position);
            });
            GridImageAdapter adapter = new GridImageAdapter(rvGridImage);
            adapter.setNewData(resourceList);
            rvGridImage.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the date line and the three counters, and sets the like icon and color from the like
     * status.
     */
    private void bindCountLabels(BaseViewHolder holder, DynamicModel item) {
        String publishTime = item.getPublishTime();
        String ipAddress = item.getIpAddress();
        // When an IP address is present, two spaces, a "published at" label, a colon and the
        // address are appended after the publish time; an empty address leaves only the time.
        String textDate = publishTime + (StringUtils.isEmpty(ipAddress) ? "" : ("  " + "发布于" + ":" + ipAddress));
        // Each count above 999 is shown as "999+", so 999 still shows as "(999)" and 1000 shows as
        // "(999+)". A liked post uses the "liked" label, the main color and the selected icon, and
        // an unliked post uses the "like" label, gray text and the normal icon.
        holder.setText(R.id.tvDynamicDate, textDate).setText(R.id.tvCommentNum, item.getCommentNumber() > 999 ? "评论(999+)" : ("评论(" + item.getCommentNumber() + ")"))
                .setText(R.id.tvShareNum, item.getShareNumber() > 999 ? "分享(999+)" : ("分享(" + item.getShareNumber() + ")"))
                .setText(R.id.tvLikeNum, item.isLikeStatus()
                        ? (item.getLikeNumber() > 999 ? "已赞(999+)" : "已赞(" + item.getLikeNumber() + ")")
                        : (item.getLikeNumber() > 999 ? "点赞(999+)" : "点赞(" + item.getLikeNumber() + ")"))
                .setTextColor(R.id.tvLikeNum, item.isLikeStatus() ? mContext.getResources().getColor(R.color.main_color_4876F9) :
                        mContext.getResources().getColor(R.color.color_gray_666666))
                .setImageResource(R.id.ivLikeImage, item.isLikeStatus() ? R.drawable.ic_dynamic_good_selected : R.drawable.ic_dynamic_good_normal);
    }

    /**
     * 点击事件绑定
     **/
    private void bindClickListeners(BaseViewHolder holder, DynamicModel model, int position) {
        // 查看详情
        holder.getConvertView().setOnClickListener(v -> {
            // A tap anywhere on the row opens the detail screen without opening the comment input,
            // which the comment button below does open.
            DynamicDetailActivity.launch((Activity) mContext, model, false, false, position);
        });
        // 查看主页
        holder.getView(R.id.ivDynamicHeadImage).setOnClickListener(v -> {
            HomePageActivity.start(mContext, model.getArticleAuthorType(), model.getArticleAuthorId());
        });
        // 更多
        holder.getView(R.id.ivEditAction).setOnClickListener(v -> showMoreMenu(model, holder.getAdapterPosition()));
        // 评论
        holder.getView(R.id.llCommentLayout).setOnClickListener(v -> {
            DynamicDetailActivity.launch((Activity) mContext, model, false, true, position);
        });
        // 转发
        holder.getView(R.id.llShareLayout).setOnClickListener(v -> {
            // The share dialog receives the whole model.
            new ShareDialog(mContext, model).show();
        });
        // 点赞
        holder.getView(R.id.llLikeLayout).setOnClickListener(v -> {
            // Liking goes through the server first; the local model changes only after the request
            // succeeds.
            toggleLike(holder, model);
        });
        // 原文
        RelativeLayout rlForwardLayout = (RelativeLayout) holder.getView(R.id.rlForwardLayout);
        if (rlForwardLayout != null) {
            rlForwardLayout.setOnClickListener(v -> {
                // When an original post is attached, its forward type decides where the tap leads:
                // 0 opens the in-app detail screen and any other value opens the reference URL in
                // a web page. Without an original, the same rule is applied to this post itself.
                DynamicModel orignArticleVO = model.getOrignArticleVO();
                if (orignArticleVO != null) {
                    if (orignArticleVO.getForwardType() == 0) {
                        DynamicDetailActivity.launch((Activity) mContext, orignArticleVO, false,
                                false, position);
                    } else {
                        CommonWebActivity.start(mContext, orignArticleVO.getArticleRefUrl());
                    }
                } else {
                    if (model.getForwardType() == 0) {
                        DynamicDetailActivity.launch((Activity) mContext, model, false, false, position);
                    } else {
                        CommonWebActivity.start(mContext, model.getArticleRefUrl());
                    }
                }
            });
        }
    }

    /**
     * 内容绑定
     **/
    private void bindContent(BaseViewHolder helper, DynamicModel item, int position) {
        // Forward type 0 shows the article body, and any other forward type shows the share
        // reason. The text view is hidden when the chosen string is empty.
        String content = item.getForwardType() == 0 ? item.getArticleContent() : item.getShareReason();
        helper.setVisible(R.id.tvDynamicContent, !TextUtils.isEmpty(content));
        ShowAllTextView tvDynamicContent = (ShowAllTextView) helper.getView(R.id.tvDynamicContent);
        MessageTextFormatter.setExpandableText(mContext, tvDynamicContent, null, content, 0);
        // LinkMovementMethod is needed for the clickable spans in the text, such as mentions, to
        // react to taps.
        tvDynamicContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Tapping the expand span opens the detail screen for this post instead of expanding the
        // text in place.
        tvDynamicContent.setOnAllSpanClickListener((view) -> {
            DynamicDetailActivity.launch((Activity) mContext, item, false, false, position);
        });
        tvDynamicContent.setText(MentionTextFormatter.format(content, mContext));
    }

    /**
     * 收藏
     */
    private void favorite(DynamicModel data) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("articleId", data.getArticleId());
        jsonObject.addProperty("channelId", "701");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        ApiServices.getRetrofitService().favorite(body).enqueue(new BaseCallback() {
            @Override
            protected void handleData(Object response) {
                // On success a fixed "favorited" toast is shown, whatever string the server
                // returned.
                showSuccess((String) response);
            }

            protected void showSuccess(String message) {
                GlobalToastUtils.showNormalShort("收藏成功");
            }

            @Override
            protected void handleError(String code) {
                // On failure, the string that BaseCallback passes in is shown as the toast.
                GlobalToastUtils.showNormalShort(code);
            }
        });
    }

    /**
     * 绑定转发源
     **/
    private void bindForwardOrigin(BaseViewHolder helper, DynamicModel dynamicModel, DynamicModel orignArticleVO, int position) {
        // 初始化所有转发内容视图的显示状态
        helper.setVisible(R.id.tvDynamicDeleted, false).setVisible(R.id.orignArticleContent, false)
                .setVisible(R.id.rvGridImage, false).setVisible(R.id.rlForwardLayout, false).setVisible(R.id.flItemVideoLayout, false);

        if (dynamicModel.getForwardType() == 0) {
            if (orignArticleVO == null) {
                // A plain forward (type 0) whose original is null means the original post is no
                // longer available, so only the deleted notice is shown.
                helper.setVisible(R.id.tvDynamicDeleted, true); // 已删除
            } else {
                int articleType = orignArticleVO.getArticleType();
                // An original whose forward type is 1 is shown as a card with its title, its body
                // and the first resource as a thumbnail.
                if (orignArticleVO.getForwardType() == 1) {
                    // 是转述，带标题显示
                    helper.setVisible(R.id.rlForwardLayout, true).setText(R.id.tvForwardTitle, orignArticleVO.getArticleTitle())
                            .setText(R.id.tvForwardContent, orignArticleVO.getArticleContent());
                    ImageView ivIcon = (ImageView) helper.getView(R.id.ivForwardImage);
                    List<DynamicModel.ResourceData> resourceList = orignArticleVO.getResourceList();
                    // The thumbnail is loaded only when the first resource has a non-empty path;
                    // otherwise, and when loading fails, the launcher icon is shown.
                    if (resourceList != null && resourceList.size() != 0 && !TextUtils.isEmpty(resourceList.get(0).resPath)) {
                        RequestOptions options = new RequestOptions().error(R.drawable.ic_launcher);
                        RequestManager requestManager = Glide.with(mContext);
                        requestManager.load(resourceList.get(0).resPath).apply(options).into(ivIcon);
                    } else {
                        ivIcon.setImageResource(R.drawable.ic_launcher);
                    }
                } else {
                    // 非转述，显示作者和内容
                    helper.setVisible(R.id.orignArticleContent, true).setVisible(R.id.rlForwardLayout, false);
                    // The original author is turned into mention text, so the block reads as
                    // "author: content" with the author's name rendered by the mention formatter.
                    MentionsUser user = new MentionsUser(orignArticleVO.getArticleAuthorName(), orignArticleVO.getArticleAuthorType(), orignArticleVO.getArticleAuthorId(), orignArticleVO.getCreaterId());
                    String content = orignArticleVO.getForwardType() == 0 ? orignArticleVO.getArticleContent() : orignArticleVO.getShareReason();
                    String text = (user.uploadFormatText() + ": " + content);
                    ShowAllTextView tvDynamicContent = (ShowAllTextView) helper.getView(R.id.orignArticleContent);
                    MessageTextFormatter.setExpandableText(mContext, tvDynamicContent, null, text, 0);
                    tvDynamicContent.setMovementMethod(LinkMovementMethod.getInstance());
                    tvDynamicContent.setOnAllSpanClickListener((view) -> DynamicDetailActivity.launch((Activity) mContext, orignArticleVO, false, false, position));
                    tvDynamicContent.setText(MentionTextFormatter.format(text, mContext));

                    // Media follows the original's article type: 1 shows its image grid and 2
                    // shows its video cover with a play button for the original's media path. Any
                    // other type shows text only.
                    if (articleType == 1) {
                        helper.setVisible(R.id.rvGridImage, true);
                        bindImageGrid(helper, orignArticleVO, position);
                    } else if (articleType == 2) {
                        helper.setVisible(R.id.flItemVideoLayout, true);
                        bindVideo(helper, orignArticleVO);
                        helper.getView(R.id.ivItemPlayVideo).setOnClickListener(v -> {
                            PlayVideoActivity.start(mContext, orignArticleVO.getMediaPath());
                        });
                    }
                }
            }
        } else {
            // This post is itself a share with a nonzero forward type, so the card is built from
            // this post: its title, and its article body, because the forward-type check inside
            // this branch is false here.
            helper.setVisible(R.id.tvDynamicContent, true).setVisible(R.id.rlForwardLayout, true).setVisible(R.id.tvDynamicDeleted, false)
                    .setVisible(R.id.orignArticleContent, false).setText(R.id.tvForwardTitle, dynamicModel.getArticleTitle())
                    .setText(R.id.tvForwardContent, dynamicModel.getForwardType() == 0 ? dynamicModel.getShareReason() : dynamicModel.getArticleContent());
            ImageView ivIcon = (ImageView) helper.getView(R.id.ivForwardImage);
            List<DynamicModel.ResourceData> resourceList = dynamicModel.getResourceList();
            if (resourceList != null && resourceList.size() != 0 && !TextUtils.isEmpty(resourceList.get(0).resPath)) {
                RequestOptions options = new RequestOptions().error(R.drawable.ic_launcher);
                RequestManager requestManager = Glide.with(mContext);
                requestManager.load(resourceList.get(0).resPath).apply(options).into(ivIcon);
            } else {
                ivIcon.setImageResource(R.drawable.ic_launcher);
            }
        }
    }

    /**
     * Sends a like-toggle request (count type 3) for the post. Only when the server answers with
     * code 200 is the like status flipped and the like count moved by one; for example, a liked
     * post with 5 likes becomes unliked with 4. The count never drops below 0.
     */
    private void toggleLike(BaseViewHolder holder, DynamicModel data) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channelId", "701");
        jsonObject.addProperty("articleId", data.getArticleId());
        jsonObject.addProperty("countType", 3);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        ApiServices.getRetrofitService().dynamicShareComment(body).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // A transport failure only shows a network error toast and leaves the model
                // unchanged.
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse baseResponse = response.body();
                if (baseResponse != null && baseResponse.code == 200) {
                    int likeNum = data.getLikeNumber();
                    if (data.isLikeStatus()) {
                        if (likeNum > 0) {
                            likeNum -= (1);
                        } else {
                            likeNum = 0;
                        }
                        data.setLikeStatus(false);
                    } else {
                        likeNum += (1);
                        data.setLikeStatus(true);
                    }
                    data.setLikeNumber(likeNum);
                    // This method does not touch the row's views; it publishes the updated model
                    // on RxBus under the "on_dynamic_update" tag, so the visible counter changes
                    // only when something rebinds the row.
                    RxBus.getDefault().post(data, "on_dynamic_update");
                } else {
                    GlobalToastUtils.showNormalShort(R.string.net_error);
                }
            }
        });
    }

    /**
     * 显示更多操作菜单
     **/
    private void showMoreMenu(DynamicModel model, int position) {
        String STR_FAVORITE = "收藏";
        String STR_DELETE = "删除";
        String STYR_REPORT = "投诉与反馈";
        List<DialogItem> items = new ArrayList<>();

        int delAuthor = 0;
        // Personal authorship means author type 0 together with an author id equal to the
        // logged-in account.
        if (model.getArticleAuthorType() == 0
                && TextUtils.equals(UserPrefs.getAccount(), model.getArticleAuthorId())) {
            delAuthor = 1;
        }
        int delOrg = 0;
        // 是否有部门删除权限
        boolean delOrgPermission = PermissionManager.getInstance().hasPermission("org_article_del");
        // 是否为当前组织
        if (delOrgPermission && TextUtils.equals(RoleManagerUtil.getInstance().getDomain(),
                model.getArticleAuthorId())) {
            delOrg = 1;
        }

        items.add(new DialogItem(0, STR_FAVORITE));

        if (delAuthor == 1 || delOrg == 1) {
            items.add(new DialogItem(0, STR_DELETE, mContext.getResources().getColor(R.color.color_red_FF3D3D)));
        } else {
            items.add(new DialogItem(0, STYR_REPORT));
        }

        BottomActionDialog dialog = new BottomActionDialog((Activity) mContext, items);
        // Menu choices are matched by their label text, so the labels must stay distinct for each
        // branch to fire correctly.
        dialog.setItemClickListener((parent, item) -> {
            dialog.dismiss();
            if (STR_FAVORITE.equals(item.text)) {
                favorite(model);
            }
            if (STYR_REPORT.equals(item.text)) {
                ComplaintReportActivity.start(mContext);
            }
            if (STR_DELETE.equals(item.text)) {
                // Deletion needs a second confirmation; only the positive button sends the
                // request.
                CommonDialog deleteDialog = new CommonDialog(mContext);
                deleteDialog.setMessage("是否要删除此动态?");
                deleteDialog.setPositiveButton("确定", v -> {
                    deleteDialog.dismiss();
                    deleteDynamic(model, position);
                });
                deleteDialog.setNegativeButton("取消", v -> deleteDialog.dismiss());
                deleteDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * 视频
     **/
    private void bindVideo(BaseViewHolder helper, DynamicModel model) {
        FrameLayout flItemVideoLayout = (FrameLayout) helper.getView(R.id.flItemVideoLayout);
        ImageView ivItemVideoCover = (ImageView) helper.getView(R.id.ivItemVideoCover);
        String picURL = model.getVideoCover();
        if (TextUtils.isEmpty(picURL)) {
            picURL = model.getMediaPath();
        }
        Glide.with(mContext).asBitmap().load(picURL).override(Target.SIZE_ORIGINAL).into(new CustomViewTarget<ImageView, Bitmap>(ivItemVideoCover) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // The maximum width is the screen width minus 32dp; for example, a 1080px screen
                // at density 3 gives 1080 - 96 = 984px.
                int maxW = ScreenHelper.getScreenWidth(mContext) - ScreenHelper.dpToPx(mContext, 32F);
                LinearLayout.LayoutParams imgLP = (LinearLayout.LayoutParams) flItemVideoLayout.getLayoutParams();
                // A landscape cover fills the maximum width at half its height, so 984 gives
                // 984x492. A portrait or square cover uses two fifths of the width and three
                // tenths for the height, so 984 gives 393x295 after integer division.
                if (width > height) {
                    imgLP.width = maxW;
                    imgLP.height = maxW / 2;
                } else {
                    imgLP.width = maxW * 2 / 5;
                    imgLP.height = maxW * 3 / 10;
                }
                flItemVideoLayout.setLayoutParams(imgLP);
                ivItemVideoCover.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On failure the fallback image is set as the background, so the frame keeps
                // whatever size it already had.
                ivItemVideoCover.setBackgroundResource(R.drawable.nim_default_img_failed);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // When Glide clears the request, the placeholder replaces the bitmap so the view
                // does not keep a recycled bitmap.
                ivItemVideoCover.setImageDrawable(placeholder);
            }
        });
    }

    /**
     * Shows a loading dialog, asks the server to delete the post by its id, and dismisses the
     * dialog on every outcome before showing a toast.
     */
    private void deleteDynamic(DynamicModel data, int position) {
        LoadingDialogManager.show(mContext, "");
        ApiServices.getRetrofitService().deleteDynamicById(String.valueOf(data.getArticleId())).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                LoadingDialogManager.dismiss();
                if (response == null || response.body() == null) {
                    GlobalToastUtils.showNormalShort(R.string.net_error);
                } else {
                    BaseResponse baseResponse = response.body();
                    // The server's own message is shown unless the code is 200, in which case a
                    // fixed success message is shown instead.
                    String toastMsg = baseResponse.message;
                    if (baseResponse.getCode() == 200) {
                        // The index is looked up again because the list can change while the
                        // request is in flight; an item no longer in the list is skipped.
                        int index = getData().indexOf(data);
                        if (index >= 0) {
                            remove(index);
                        }
                        toastMsg = "删除成功";
                    }
                    GlobalToastUtils.showNormalShort(toastMsg);
                }
            }
        });
    }
}
