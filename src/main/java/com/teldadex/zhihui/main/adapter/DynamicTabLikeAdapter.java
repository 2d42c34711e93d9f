/*
 * Binds each DynamicNewsModel in a likes list to the item_dynamic_tab_like row: a text avatar, an
 * optional picture, the author, the time, the article author's name and an article excerpt, with
 * no comment text. The base adapter calls convert once for each bound row. Tapping the article
 * block opens DynamicDetailActivity for that article unless the article status is 5.
 */
package com.teldadex.zhihui.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.utils.mentions.MentionTextFormatter;
import com.teldadex.zhihui.main.activity.DynamicDetailActivity;
import com.teldadex.zhihui.main.model.DynamicModel;
import com.teldadex.zhihui.main.model.DynamicNewsModel;
import com.ixtero.laiya.R;

public class DynamicTabLikeAdapter extends BaseQuickAdapter<DynamicNewsModel, BaseViewHolder> {

    /**
     * Fetched once in the constructor and reused for every row's avatar.
     */
    private AvatarLoader avatarLoader;

    public DynamicTabLikeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_dynamic_tab_like,null);
        this.avatarLoader = AvatarLoader.getInstance();
    }

    @Override
    protected void convert(BaseViewHolder holder, DynamicNewsModel data, int position, boolean isScrolling) {
        AvatarImageView aivNewsHeader = (AvatarImageView)holder.getView(R.id.aivNewsHeader);
        // The cast requires mContext to be an Activity; any other context makes this throw
        // ClassCastException.
        avatarLoader.loadUserTextAvatar((Activity) mContext, data.getUserPhoto(), aivNewsHeader, data.getUsername());

        ImageView ivNewsImage = (ImageView) holder.getView(R.id.ivNewsImage);
        // Both branches set visibility because row views are recycled, so a row with no image must
        // hide a view an earlier item may have shown.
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

        holder.setText(R.id.tvNewAuthor,data.getName())
                .setText(R.id.tvNewsDate,data.getCreateTime())
                .setText(R.id.tvNewsNick,"@" + data.getArticleAuthorName())
                .setText(R.id.tvNewsInfo, data.getArticleStatus() == 5 ? "此动态已被作者删除" : MentionTextFormatter.format(data.getArticleContent(),mContext).toString());

        holder.getView(R.id.llShowDynamic).setOnClickListener(v -> {
            // The same status check makes a deleted article's row ignore taps. The DynamicModel
            // carries only the article id and the author id, plus the row position.
            if (data.getArticleStatus() == 5) return;
            DynamicModel model = new DynamicModel();
            model.setArticleId(data.getArticleId());
            model.setArticleAuthorId(data.getArticleAuthorId());
            DynamicDetailActivity.launch((Activity) mContext, model,false,false,position);
        });
    }
}
