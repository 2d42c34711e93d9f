/*
 * Lists local contacts and offers one action per contact. A contact with no username gets a
 * placeholder avatar and an invite button that sends an SMS invitation for that contact alone. A
 * contact with a username gets its avatar loaded, then either an "added" label if the friend
 * service already counts them as a friend, or an add button that sends a friend request. Both
 * requests show a loading dialog, close it in every callback path and report the outcome with a
 * toast. The context is cast to Activity for avatar loading, so the adapter must be created with
 * an activity context.
 */
package com.teldadex.zhihui.contact.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.RegexUtils;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.contact.model.InviteMessageRequest;
import com.teldadex.zhihui.contact.model.InviteStaffModel;
import com.teldadex.zhihui.contact.model.LocalContacts;
import com.teldadex.zhihui.dialog.NormalIconDialog;
import com.teldadex.zhihui.main.activity.NameCertificationActivity;
import com.teldadex.zhihui.main.model.CustomcmdModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.friend.FriendService;
import com.ixtero.laiya.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DiscoverFriendsAdapter extends BaseQuickAdapter<LocalContacts, BaseViewHolder> {

    public DiscoverFriendsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_search_users, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalContacts item, int position, boolean isScrolling) {
        helper.setText(R.id.tvRequestUserName, item.getName());
        // The divider is hidden only on the last row. Example: with 4 rows, positions 0 to 2 show
        // it and position 3 does not.
        helper.setVisible(R.id.divider, position < mData.size() - 1);
        AvatarImageView avatarImageView = (AvatarImageView) helper.getView(R.id.aivRequestHeader);
        // With an empty or missing username, only the invite action is offered.
        if (StringUtils.isEmpty(item.getUsername())) {
            avatarImageView.setImageResource(R.drawable.meeting_head);
            // Each branch sets the visibility of all three action views, because a recycled row
            // would otherwise keep the buttons of the contact it showed before.
            helper.getView(R.id.inviteButton).setVisibility(View.VISIBLE);
            helper.getView(R.id.addButton).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tvAdded).setVisibility(View.INVISIBLE);
            // Builds a one-element invite list from this row's mobile and name. Mobile format is
            // checked later, inside sendInviteMessages.
            helper.getView(R.id.inviteButton).setOnClickListener(v -> {
                List<InviteStaffModel> inviteStaffModels = new ArrayList<>();
                InviteStaffModel inviteStaffModel = new InviteStaffModel();
                inviteStaffModel.setMobile(item.getMobile());
                inviteStaffModel.setName(item.getName());
                inviteStaffModels.add(inviteStaffModel);
                sendInviteMessages(inviteStaffModels);
            });
        } else {
            // Friend status is queried from the friend service on every bind, so rebinding a row
            // picks up a newly added friend.
            if (UcSTARSDKClient.getService(FriendService.class).isMyFriend(item.getUsername())) {
                helper.getView(R.id.tvAdded).setVisibility(View.VISIBLE);
                helper.getView(R.id.addButton).setVisibility(View.INVISIBLE);
                helper.getView(R.id.inviteButton).setVisibility(View.INVISIBLE);
                AvatarLoader.getInstance().loadAvatarInActivity((Activity) mContext, AvatarLoader.getInstance().buildAvatarUrl(item.getUsername()), avatarImageView);
            } else {
                AvatarLoader.getInstance().loadAvatarInActivity((Activity) mContext, AvatarLoader.getInstance().buildAvatarUrl(item.getUsername()), avatarImageView);
                helper.getView(R.id.addButton).setVisibility(View.VISIBLE);
                helper.getView(R.id.tvAdded).setVisibility(View.INVISIBLE);
                helper.getView(R.id.inviteButton).setVisibility(View.INVISIBLE);
                helper.getView(R.id.addButton).setOnClickListener(v -> sendFriendRequest(item.getUsername()));
            }
        }
    }

    /**
     * Returns true only for a non-empty list in which every mobile passes the exact mobile-number
     * regex. Once one entry fails, the flag stays false for the rest of the loop, so valid,
     * invalid, valid ends false. A null or empty list returns false.
     */
    private boolean allMobilesValid(List<InviteStaffModel> listData) {
        if (listData == null || listData.size() == 0) {
            return false;
        }
        boolean allValid = true;
        for (int i = 0; i < listData.size(); i++) {
            if (!RegexUtils.isMobileExact(listData.get(i).getMobile()) || !allValid) {
                allValid = false;
            } else {
                allValid = true;
            }
        }
        return allValid;
    }

    /**
     * Sends a friend application as a custom command, with the apply-request action and the target
     * account as the body. The loading dialog shown here is dismissed in both the success and
     * error callbacks.
     */
    private void sendFriendRequest(String requestUserAccount) {
        LoadingDialogManager.show(mContext, "", true);
        CustomcmdModel customcmdModel = new CustomcmdModel();
        customcmdModel.setAction("friend.apply.request");
        customcmdModel.setBody(requestUserAccount);
        ApiServices.getRetrofitService().addFriendsApi(customcmdModel)
                .enqueue(new BaseCallback() {

                    @Override
                    protected void handleData(Object data) {
                        // The callback is untyped, so the payload is cast to String before
                        // reaching onSuccess. The string's content is not used.
                        onSuccess((String) data);
                    }

                    protected void onSuccess(String res) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort("加好友申请已发送");
                    }

                    @Override
                    protected void handleError(String message) {
                        LoadingDialogManager.dismiss();
                        // "103-" marks a user without real-name certification
                        if (!com.blankj.utilcode.util.StringUtils.isEmpty(message) && message.contains("103-")) {
                            final NormalIconDialog dialog = new NormalIconDialog(DiscoverFriendsAdapter.this.mContext, "暂时无法添加好友", "您暂未完成实名认证，请先完成实名认证", "暂不实名", "去实名");
                            // The dialog cannot be dismissed by touching outside it. Confirming
                            // opens the name-certification screen, and cancelling only closes the
                            // dialog.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnDialogClickListener(new NormalIconDialog.OnDialogClickListener() {
                                @Override
                                public void onClickCancel(View view) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onClickConfirm(View view) {
                                    dialog.dismiss();
                                    DiscoverFriendsAdapter.this.mContext.startActivity(new Intent(DiscoverFriendsAdapter.this.mContext, NameCertificationActivity.class));
                                }
                            });
                            dialog.show();
                        } else {
                            // Any other error message, including an empty one, is shown as a plain
                            // toast.
                            GlobalToastUtils.showNormalShort(message);
                        }
                    }
                });
    }

    /**
     * Checks every mobile first and stops with a format-error toast before showing a dialog or
     * making a network call. Otherwise it builds an invite link from the eco URL, the current
     * account and that account's cached display name, then sends the link together with the
     * invitee list.
     */
    private void sendInviteMessages(List<InviteStaffModel> inviteStaffModels) {
        if (!allMobilesValid(inviteStaffModels)) {
            GlobalToastUtils.showNormalShort("填写的手机号格式错误,请检查");
            return;
        }
        String account = UserPrefs.getAccount();
        String userName = UcUserInfoCache.getInstance().getUserName(account);
        // Only the display name is URL-encoded, using the platform default charset. The account id
        // is appended as it is.
        String inviteLink = ApiServices.getEcoUrl() + "/#/invite/join?userId=" + account + "&userName=" + URLEncoder.encode(userName) +
                "&type=register";
        LoadingDialogManager.show(mContext, "");
        InviteMessageRequest inviteMessageRequest = new InviteMessageRequest();
        inviteMessageRequest.setInviteLink(inviteLink);
        inviteMessageRequest.setInviteVos(inviteStaffModels);
        ApiServices.getRetrofitService().inviteMessage(inviteMessageRequest)
                .enqueue(new BaseCallback<Object>() {
                    @Override
                    protected void handleData(Object data) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort("短信邀请已发送");
                    }

                    @Override
                    protected void handleError(String message) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(message);
                    }
                });
    }

    public void setSelectable(boolean selectable) {
    }
}
