/*
 * Binds each DynamicNewsModel to the item_dynamic_tab_comment row: a text avatar, an optional
 * picture, the author, the time, the comment and an article excerpt. When the item carries
 * original comment content, the row switches to a two-line section. One line quotes the reply and
 * the other quotes the original comment, and each line highlights the logged-in account's display
 * name and links it through highlightName. Tapping the article block opens DynamicDetailActivity
 * unless the article status is 5.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.utils.mentions.MentionTextFormatter;
import com.teldadex.zhihui.main.activity.DynamicDetailActivity;
import com.teldadex.zhihui.main.activity.HomePageActivity;
import com.teldadex.zhihui.main.model.DynamicModel;
import com.teldadex.zhihui.main.model.DynamicNewsModel;
import com.ixtero.laiya.R;

public class DynamicTabCommentAdapter extends BaseQuickAdapter<DynamicNewsModel, BaseViewHolder> {

    /**
     * Fetched once in the constructor and shared by every row.
     */
    private AvatarLoader avatarLoader;

    public DynamicTabCommentAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_dynamic_tab_comment,null);
        this.avatarLoader = AvatarLoader.getInstance();
    }

    @Override
    protected void convert(BaseViewHolder holder, DynamicNewsModel data, int position, boolean isScrolling) {
        AvatarImageView aivNewsHeader = (AvatarImageView)holder.getView(R.id.aivNewsHeader);
        // The cast requires mContext to be an Activity, or it throws ClassCastException.
        avatarLoader.loadUserTextAvatar((Activity) mContext, data.getUserPhoto(), aivNewsHeader, data.getUsername());

        ImageView ivNewsImage = (ImageView) holder.getView(R.id.ivNewsImage);
        // Both branches set visibility because recycled rows may still show an earlier item's
        // image view.
        if (TextUtils.isEmpty(data.getImgUrl())){
            ivNewsImage.setVisibility(View.GONE);
        } else {
            ivNewsImage.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.drawable.nim_default_img);
            Glide.with(mContext)
                    .load(data.getImgUrl())
                    .apply(requestOptions)
                    .into(ivNewsImage);
        }

        // isAnswer decides the layout: llAnswerLayout shows when original comment content exists,
        // and tvComment shows otherwise, so exactly one of the two is visible.
        boolean isAnswer = !TextUtils.isEmpty(data.getOrignCommentContent());
        holder.setText(R.id.tvNewAuthor,data.getName())
                .setText(R.id.tvNewsDate,data.getCreateTime())
                .setVisible(R.id.llAnswerLayout,isAnswer)
                .setVisible(R.id.tvComment,!isAnswer)
                .setText(R.id.tvComment,data.getCommentContent())
                .setText(R.id.tvNewsNick,"@" + data.getArticleAuthorName())
                .setText(R.id.tvCommentInfo, data.getArticleStatus() == 5 ? "此动态已被作者删除" : MentionTextFormatter.format(data.getArticleContent(),mContext).toString());

        if (isAnswer) {
            // The name comes from the user-info cache for the logged-in account, so both quoted
            // lines carry the current user's name rather than the item's author.
            String name = UcUserInfoCache.getInstance().getUserDisplayName(UserPrefs.getAccount());
            TextView answerView = (TextView) holder.getView(R.id.tvAnswerMessage);
            TextView rootView = (TextView) holder.getView(R.id.tvRootMessage);
            // With the name "Li", the answer text "回复@Li:hi" gets its highlight over indices 2 to
            // 5, and the root text "@Li:..." gets its highlight over indices 0 to 3.
            highlightName(answerView,"回复@" + name + ":" + data.getCommentContent(),"@" + name);
            // An original comment status of 1 replaces that comment's text with the fixed
            // deleted-comment notice.
            highlightName(rootView,"@" + name + ":" + (data.getOrignCommentStatus() == 1 ? "此评论已被作者删除" : data.getOrignCommentContent()),"@" + name);
        }

        holder.getView(R.id.llShowDynamic).setOnClickListener(v -> {
            // Status 5 blocks navigation; otherwise only the article id, the author id and the row
            // position are passed on.
            if (data.getArticleStatus() == 5) return;
            DynamicModel model = new DynamicModel();
            model.setArticleId(data.getArticleId());
            model.setArticleAuthorId(data.getArticleAuthorId());
            DynamicDetailActivity.launch((Activity) mContext, model,false,false,position);
        });
    }

    private void highlightName(TextView view,String text,String name){
        if (TextUtils.isEmpty(name)){
            view.setText(text);
            return;
        }

        // The start offset is chosen by view id: the answer line has the two characters "回复"
        // before the name, while the root line begins with the name itself.
        int start = view.getId() == R.id.tvAnswerMessage ? 2 : 0;
        int end = name.length() + start;
        SpannableString spanStr = new SpannableString(text);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#4876F9")),start,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The link opens the logged-in account's home page, which matches the name that
                // was highlighted.
                HomePageActivity.start(mContext,0, UserPrefs.getAccount());
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        },start,end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spanStr);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
