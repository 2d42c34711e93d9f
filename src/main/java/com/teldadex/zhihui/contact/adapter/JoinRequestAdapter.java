/*
 * Binds join-request records into rows of one layout, showing the applicant's name, mobile, date,
 * reason and avatar. Its two buttons forward refuse and agree taps, with the item and its bind
 * position, to the listener given through setListener. If no listener is set, the taps do nothing.
 */
package com.teldadex.zhihui.contact.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.media.DateUtils;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.contact.model.JoinRequestModel;
import com.ixtero.laiya.R;

public class JoinRequestAdapter extends BaseQuickAdapter<JoinRequestModel, BaseViewHolder> {
    public JoinRequestAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_join_request_layout, null);
    }

    private JoinRequestListener listener;

    public void setListener(JoinRequestListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final JoinRequestModel item, final int position, boolean isScrolling) {
        // The apply time is read with the pattern "yyyy-MM-dd HH:mm:ss" and rewritten as year,
        // month and day joined by slashes, so the time of day is dropped.
        helper.setText(R.id.tvRequestUserName, item.getApplyName())
                .setText(R.id.tvUserPhone, item.getApplyMobile())
                .setText(R.id.tvRequestDate, DateUtils.convertDateFormat(item.getApplyTime(), "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd"))
                .setText(R.id.tvRequestMessage, item.getApplyReason());

        // An empty or null reason hides both the divider line and the message view, so no empty
        // reason block is drawn.
        boolean visibility = !TextUtils.isEmpty(item.getApplyReason());
        helper.setVisible(R.id.vLine2, visibility)
                .setVisible(R.id.tvRequestMessage, visibility);

        AvatarImageView header = (AvatarImageView) helper.getView(R.id.aivRequestHeader);
        // The cast requires the adapter's context to be an Activity; any other context throws
        // ClassCastException on the first bind.
        AvatarLoader.getInstance().loadDefaultAvatarInActivity((Activity) mContext, item.getApplyPhoto(), header);
        // The lambda keeps the position from bind time, so the listener gets that index even if
        // rows shift before the tap.
        helper.getView(R.id.tvRefuseRequest).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefuse(item, v, position);
            }
        });
        helper.getView(R.id.tvAgreeRequest).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree(item, v, position);
            }
        });
    }

    /**
     * Callbacks receive the tapped view as well as the item, so one listener can tell rows and
     * buttons apart.
     */
    public interface JoinRequestListener {
        void onRefuse(JoinRequestModel item, View view, int position);

        void onAgree(JoinRequestModel item, View view, int position);
    }

}
