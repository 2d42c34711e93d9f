/*
 * Renders an article's comments in one of two modes: top-level comments with a link to their
 * replies (mode 0), or the replies under one root comment (mode 1). convert binds the avatar, the
 * name, the time with an optional location suffix, the content and the row's click handlers. A
 * reply tap opens one shared CommentDialog whose send callback calls sendComment. A delete tap
 * asks for confirmation in a CommonDialog and then calls deleteComment. Both requests run
 * asynchronously through ApiServices, and results go to the CommentActionListener; the adapter
 * never changes mData itself.
 */
package com.teldadex.zhihui.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.dialog.CommentDialog;
import com.teldadex.zhihui.main.activity.DynamicDetailActivity;
import com.teldadex.zhihui.main.activity.DynamicReplyActivity;
import com.teldadex.zhihui.main.activity.HomePageActivity;
import com.teldadex.zhihui.main.model.DynamicCommentInfo;
import com.teldadex.zhihui.main.model.OriginalCommentInfo;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicCommentAdapter extends BaseQuickAdapter<DynamicCommentInfo, BaseViewHolder> {

    /**
     * Created on the first reply tap and reused afterwards; every tap resets its hint and its send
     * listener for the tapped row.
     */
    private CommentDialog replyDialog;

    /**
     * Sent as commentArticleId with each reply and passed to DynamicReplyActivity; it stays null
     * until setArticleId is called.
     */
    private String articleId;

    /**
     * Used as commentRootCommentId for replies in mode 1 only; it stays 0 if setRootCommentId is
     * never called.
     */
    private long rootCommentId;

    /**
     * 0 动态详情评论
     * 1 全部回复评论
     */
    private int mode;

    /**
     * Receives the results of reply and delete requests; while it is null, a successful request
     * only shows a toast.
     */
    private CommentActionListener listener;

    public DynamicCommentAdapter(RecyclerView recyclerView, int mode) {
        super(recyclerView, R.layout.item_dynamic_comment,null);
        this.mode = mode;
    }

    public void setRootCommentId(long rootCommentId){
        this.rootCommentId = rootCommentId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    @Override
    protected void convert(BaseViewHolder holder, DynamicCommentInfo data, int position, boolean isScrolling) {
        AvatarImageView ivCommentHeadImage = (AvatarImageView)holder.getView(R.id.ivCommentHeadImage);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.drawable.nim_avatar_default);
        // Glide shows the default avatar drawable if the head image fails to load.
        Glide.with(mContext).load(data.getHeadImgUrl())
                .apply(requestOptions)
                .into(ivCommentHeadImage);
        String publishTime = data.getCommentPublishTime();
        // A time string longer than 16 characters is cut at its last ':'. For example, a
        // 19-character value ending in "12:30:45" keeps its first 16 characters, ending in
        // "12:30". Empty or shorter values are shown unchanged.
        if (!TextUtils.isEmpty(publishTime) && publishTime.length() > 16)
            publishTime = publishTime.substring(0,publishTime.lastIndexOf(":"));
        // The reply-count link shows only in mode 0 and only for comments with children, since
        // mode 1 already lists the replies.
        boolean isShow = data.getChildCommentCount() > 0 && mode == 0;
        String name = data.getName();
        holder.setText(R.id.tvCommentName,name)
                .setText(R.id.tvCommentDate,publishTime + (StringUtils.isEmpty(data.getIpAddress()) ? "" : "  来自:" + data.getIpAddress()))
                .setVisible(R.id.llMoreComment,isShow)
                .setVisible(R.id.tvCommentDelete, TextUtils.equals(data.getCommentAuthorId(),UserPrefs.getAccount()))
                .setVisible(R.id.vCommentBottomLine,position != (mData.size() - 1));
        // The count text is set only when the link is visible; for example, 3 children render
        // "查看3条回复＞".
        if (isShow)
            holder.setText(R.id.tvCommentCount,String.format("查看%d条回复＞",data.getChildCommentCount()));
        if (mode == 0) {
            holder.setText(R.id.tvCommentContent,data.getCommentContent());
        } else if (mode == 1) {
            // In mode 1, a reply to another reply is shown as "回复@name: content", with the name
            // linked to that author's home page. A reply with no original comment shows its
            // content plainly.
            OriginalCommentInfo originalComment = data.getOriginalComment();
            if (originalComment == null) {
                holder.setText(R.id.tvCommentContent,data.getCommentContent());
            } else {
                String orName = "@" + originalComment.name;
                highlightName((TextView) holder.getView(R.id.tvCommentContent),
                        String.format("回复%s: %s",orName,data.getCommentContent()),
                        orName,
                        String.valueOf(originalComment.commentAuthorId));
            }
        }
        holder.getView(R.id.tvCommentDelete).setOnClickListener(v -> {// 删除评论
                CommonDialog dialog = new CommonDialog(mContext);
                dialog.setMessage(String.format("确定要删除该评论吗?"));
                dialog.setNegativeButton("取消",v1 -> dialog.dismiss());
                dialog.setPositiveButton("确定",v1 -> {
                    dialog.dismiss();
                    // data and position are the values captured when this row was bound.
                    deleteComment(data,position);
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
        });
        holder.getView(R.id.tvCommentReply).setOnClickListener(v -> {
            String hintText = "回复@" + data.getName();
            // The dialog is built with the first tapped row's hint and then reused; the next line
            // updates the hint for each tapped row.
            if (replyDialog == null)
                replyDialog = new CommentDialog((Activity) mContext,hintText);
            replyDialog.setCommentHint(hintText);
            // Replaces the previous send listener, so the callback uses this row's data and
            // position rather than those of an earlier tap.
            replyDialog.setOnCommentSendListener((view, comment) -> {
                // Hides the keyboard through whichever of the two known activities hosts the
                // adapter; any other host skips this step.
                if (mContext instanceof  DynamicDetailActivity) {
                    ((DynamicDetailActivity) mContext).showKeyboard(false);
                } else if (mContext instanceof DynamicReplyActivity) {
                    ((DynamicReplyActivity) mContext).toggleKeyboard(false);
                }
                if (replyDialog != null) {
                    replyDialog.dismiss();
                }
                // In mode 0, the tapped comment is both the original and the root of the new
                // reply. In mode 1, the original is the tapped reply, and the root is the comment
                // set through setRootCommentId.
                if (mode == 0) {
                    sendComment(data,comment,data.getCommentId(),data.getCommentId(),position);
                } else {
                    sendComment(data,comment,data.getCommentId(),rootCommentId,position);
                }
             });
            replyDialog.show();
        });
        holder.getView(R.id.llMoreComment).setOnClickListener(v -> // 跳转全部评论
                DynamicReplyActivity.start((Activity)mContext,data,position,articleId,700));
        ivCommentHeadImage.setOnClickListener(v -> // 跳转主页
                HomePageActivity.start(mContext,0,data.getCommentAuthorId()));
    }


    // 发送评论
    private void sendComment(DynamicCommentInfo lastData,String comment,long originalCommentId,long commentRootCommentId,int position) {
        // Builds a JSON body with the article id, the fixed channel id "701", the text and both
        // comment ids, then posts it as UTF-8 JSON.
        JsonObject object = new JsonObject();
        object.addProperty("commentArticleId",articleId);
        object.addProperty("channelId","701");
        object.addProperty("commentContent",comment);
        object.addProperty("commentOriginalCommentId",originalCommentId);
        object.addProperty("commentRootCommentId",commentRootCommentId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        ApiServices.getRetrofitService()
                .commentOnDynamic(body)
                .enqueue(new Callback<BaseResponse<DynamicCommentInfo>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<DynamicCommentInfo>> call, Throwable t) {
                        // A transport failure only shows the network-error toast; the listener is
                        // not called.
                        GlobalToastUtils.showNormalShort(R.string.net_error);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<DynamicCommentInfo>> call, Response<BaseResponse<DynamicCommentInfo>> response) {
                        BaseResponse<DynamicCommentInfo> body = response.body();
                        if (body != null) {
                            // Only code 200 counts as success. The listener then receives the
                            // comment that was answered, the new comment from result, and the
                            // position that row had when it was bound.
                            if (body.code == 200){
                                GlobalToastUtils.showNormalShort("回复成功");
                                if (listener != null) {
                                    listener.onReplySent(lastData, body.result, position);
                                }
                            } else {
                                // Any other code shows the server's message, and a null body shows
                                // the network-error toast.
                                GlobalToastUtils.showNormalShort(body.message);
                            }
                        } else {
                            GlobalToastUtils.showNormalShort(R.string.net_error);
                        }
                    }
                });
    }

    // 删除评论
    private void deleteComment (DynamicCommentInfo data,int posiiton) {
        // This loading dialog is dismissed at the start of both callbacks, so it closes whether
        // the request fails or returns.
        LoadingDialogManager.show(mContext,"删除中...");
        ApiServices.getRetrofitService()
                .deleteCommentById(data.getCommentId())
                .enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(R.string.net_error);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        LoadingDialogManager.dismiss();
                        if (response != null && response.body() != null) {
                            BaseResponse<Object> body = response.body();
                            // The listener hears of the deletion only on code 200; while it is
                            // null, the list is left untouched.
                            if (body.code == 200 && listener != null) {
                                listener.onCommentDeleted(posiiton);
                            }
                            // The server's message is shown for every parsed response, whether or
                            // not it succeeded.
                            GlobalToastUtils.showNormalShort(body.message);
                        } else {
                            GlobalToastUtils.showNormalShort(R.string.net_error);
                        }
                    }
                });
    }


    // 拼接头像
    public String buildImageUrl(String imageId) {
        // An empty id returns "" at once. Otherwise ".jpeg" is appended to the id, so "abc"
        // becomes "abc.jpeg".
        if (TextUtils.isEmpty(imageId)) {
            return "";
        }

        final String completeImageId = imageId + ".jpeg";
        AppConfigCache cache = AppConfigCache.getInstance();
        String imageUrlBase = cache.getAvatarDownloadUrl();
        // When no avatar download URL is configured, the empty or null base is returned unchanged.
        if (TextUtils.isEmpty(imageUrlBase)) {
            return imageUrlBase;
        }

        // If the base already ends with the file name, it is used as is; otherwise the file name
        // goes into an imgfile query parameter, giving base + "?imgfile=abc.jpeg".
        return imageUrlBase.endsWith(completeImageId) ?
                imageUrlBase :
                imageUrlBase + "?imgfile=" +completeImageId;
    }

    // 高亮被回复人的名字，点击跳转主页
    private void highlightName(TextView view,String text,String name,String commentauthorId){
        if (TextUtils.isEmpty(name)){
            view.setText(text);
            return;
        }
        // The only caller builds the text as "回复" + name + ": ...", so the name starts at index 2.
        // For example, "@Li" in "回复@Li: hi" gives start 2 and end 5, which covers exactly "@Li".
        int start = 2;
        int end = name.length() + start;
        SpannableString spanStr = new SpannableString(text);
        // Colour and click use two separate spans over the same range; tapping the click span
        // opens the replied-to author's home page.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#4876F9")),start,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                HomePageActivity.start(mContext,0,commentauthorId);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Turns off the default link underline, so the name shows only the highlight
                // colour.
                ds.setUnderlineText(false);
            }
        },start,end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spanStr);
        // Without LinkMovementMethod, the ClickableSpan never receives taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by whoever calls setListener, so that the list can be updated. Both methods are
     * called from the Retrofit callbacks, and only after a code-200 response.
     */
    public interface CommentActionListener {
        /**
         * lastData is the comment that was answered, and result is the new comment returned by the
         * server.
         */
        void onReplySent(DynamicCommentInfo lastData,DynamicCommentInfo result,int posiiton);
        void onCommentDeleted(int position);
    }
}
