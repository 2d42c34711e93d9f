/*
 * Lists friend applications in two sections: pending ones from getTodos() first, then processed
 * ones from getHistory(). setApplyList flattens both into the adapter data, and convert compares
 * each position with the pending count to choose the header, buttons and status. Agree or refuse
 * posts a "friend.apply.submit" command. On success the record gets its new status, moves from the
 * pending list to the front of history, and the whole list is rebuilt. An error containing "103-"
 * offers the real-name certification screen instead of a toast.
 */
package com.teldadex.zhihui.contact.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.fastjson.JSONObject;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.dialog.NormalIconDialog;
import com.teldadex.zhihui.main.activity.NameCertificationActivity;
import com.teldadex.zhihui.main.model.CustomcmdModel;
import com.teldadex.zhihui.main.model.FriendApplyListModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

public class NewFriendsAdapter extends BaseQuickAdapter<FriendApplyListModel.FriendApplyModel, BaseViewHolder> {
    /**
     * Must be set through setApplyList before any row binds, because convert reads getTodos() from
     * it for every row.
     */
    private FriendApplyListModel applyList;
    public NewFriendsAdapter(RecyclerView view) {
        super(view, R.layout.item_new_friends, null);
    }

    public void setApplyList(FriendApplyListModel applyList) {
        this.applyList = applyList;
        mData.clear();
        mData.addAll(applyList.getTodos());
        mData.addAll(applyList.getHistory());
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FriendApplyListModel.FriendApplyModel item, final int position, boolean isScrolling) {

        AvatarImageView header = (AvatarImageView) helper.getView(R.id.aivRequestHeader);
        AvatarLoader.getInstance().loadDefaultAvatarInActivity((Activity) mContext, AvatarLoader.getInstance().buildAvatarUrl(item.getUserId()), header);
        helper.setText(R.id.tvRequestUserName, item.getName());

        // The divider is hidden only on the final row.
        helper.setVisible(R.id.divider,position < mData.size() - 1);
        helper.setVisible(R.id.typeTag, position == 0 || position == applyList.getTodos().size());
        helper.setText(R.id.typeTag, position < applyList.getTodos().size() ? "好友申请" : "添加记录");

        // Pending rows show the refuse and agree buttons. History rows show the status text
        // instead.
        helper.setVisible(R.id.refuseButton, position < applyList.getTodos().size())
                .setVisible(R.id.agreeWithButton, position < applyList.getTodos().size())
                .setVisible(R.id.tvStatus, position >= applyList.getTodos().size());

        // Status 0, 1 and 2 map to pending, added and refused, and any other value shows as
        // unknown. Only status 0 is yellow; all others are grey.
        helper.setText(R.id.tvStatus, item.getStatus() == 0 ? "待验证" : (item.getStatus() == 1 ? "已添加" : (item.getStatus() == 2 ? "已拒绝" : "未知状态")))
        .setTextColor( R.id.tvStatus, mContext.getColor(item.getStatus() == 0 ? R.color.color_yellow_FF9E3D : R.color.color_grey_999999));


        helper.getView(R.id.refuseButton).setOnClickListener(v -> {
            submitApplyAction(item, "refuse");
        });
        helper.getView(R.id.agreeWithButton).setOnClickListener(v -> {
            submitApplyAction(item, "agree");
        });

    }
    /**
     * Shows a loading dialog, then sends the command with a JSON body carrying the application's
     * uri and the action string. Every path through the callback dismisses the dialog.
     */
    private void submitApplyAction(FriendApplyListModel.FriendApplyModel friendApply, String action) {
        LoadingDialogManager.show(mContext, "");
        CustomcmdModel model = new CustomcmdModel();
        model.setAction("friend.apply.submit");
        JSONObject json = new JSONObject();
        json.put("uri", friendApply.getUri());
        json.put("action", action);
        model.setBody(json.toJSONString());
        ApiServices.getRetrofitService().addFriendsApi(model)
                .enqueue(new BaseCallback() {
                    @Override
                    protected void handleData(Object data) {
                        // The response data is cast to String; any other type throws
                        // ClassCastException here.
                        handleSuccess((String) data);
                    }

                    protected void handleSuccess(String message) {
                        LoadingDialogManager.dismiss();
                        // Any action other than "agree" is stored as status 2, refused.
                        if ("agree".equals(action)) {
                            friendApply.setStatus(1);
                        } else {
                            friendApply.setStatus(2);
                        }
                        // Removal relies on the model's equals, which is object identity unless
                        // FriendApplyModel overrides it. The record is then put at the head of
                        // history, and setApplyList rebuilds the rows so it moves into the history
                        // section.
                        applyList.getTodos().remove(friendApply);
                        applyList.getHistory().add(0, friendApply);
                        setApplyList(applyList);
                    }

                    @Override
                    protected void handleError(String message) {
                        LoadingDialogManager.dismiss();
                        // 错误码 103- 表示未完成实名认证
                        if (com.blankj.utilcode.util.StringUtils.isEmpty(message) || !message.contains("103-")) {
                            GlobalToastUtils.showNormalShort(message);
                            return;
                        }
                        NormalIconDialog iconDialog = new NormalIconDialog(mContext, "暂时无法添加好友", "您暂未完成实名认证，请先完成实名认证", "暂不实名", "去实名");
                        // Touching outside cannot dismiss the dialog, so the user has to choose
                        // one of the two buttons.
                        iconDialog.setCanceledOnTouchOutside(false);
                        iconDialog.setOnDialogClickListener(new NormalIconDialog.OnDialogClickListener() {
                            @Override
                            public void onClickCancel(View view) {
                                iconDialog.dismiss();
                            }

                            @Override
                            public void onClickConfirm(View view) {
                                // Request code 320 delivers the certification result to the
                                // hosting activity's onActivityResult, which requires mContext to
                                // be an Activity.
                                iconDialog.dismiss();
                                ((Activity)mContext).startActivityForResult(new Intent(mContext, NameCertificationActivity.class), 320);
                            }
                        });
                        iconDialog.show();
                    }
                });
    }
}
