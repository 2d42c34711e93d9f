/*
 * Shows user search results with a name, an avatar and either an add button or an "added" label.
 * Friendship is looked up in FriendService on every bind. Tapping the user area opens their
 * profile. The add button posts a "friend.apply.request" command whose body is the target contact
 * id. A server error containing "103-" opens a dialog leading to real-name certification, and any
 * other error is shown as a toast.
 */
package com.teldadex.zhihui.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.teldadex.zhihui.dialog.NormalIconDialog;
import com.teldadex.zhihui.main.activity.NameCertificationActivity;
import com.teldadex.zhihui.main.model.CustomcmdModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.friend.FriendService;
import com.ixtero.laiya.R;

/**
 * 用户搜索列表
 */
public class SearchUsersAdapter extends BaseQuickAdapter<ContactItem, BaseViewHolder> {
    /**
     * Context passed in by the caller and used only to open the profile screen. Dialogs, the
     * loading dialog and avatar loading use the base adapter's mContext instead.
     */
    private Context context;
    private AvatarLoader avatarLoader = AvatarLoader.getInstance();

    public SearchUsersAdapter(Context context, RecyclerView view) {
        super(view, R.layout.item_search_users, null);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ContactItem item, final int position, boolean isScrolling) {
        // Every item must be a ContactItem2, or this cast throws ClassCastException.
        ContactInfo contactInfo = ((ContactItem2) item).getContact();

        helper.setText(R.id.tvRequestUserName, contactInfo.getDisplayName());
        // The divider is hidden on the last row only.
        helper.setVisible(R.id.divider, position < mData.size() - 1);

        AvatarImageView header = (AvatarImageView) helper.getView(R.id.aivRequestHeader);
        AvatarLoader.getInstance().loadDefaultAvatarInActivity((Activity) mContext, avatarLoader.buildAvatarUrl(contactInfo.getContactId()), header);
        // Friendship is queried each time a row binds, so a request accepted elsewhere shows as
        // "added" the next time the row is drawn.
        boolean isContains = UcSTARSDKClient.getService(FriendService.class).isMyFriend(contactInfo.getContactId());
        if (isContains) {
            // INVISIBLE rather than GONE keeps both views' space, so switching between the button
            // and the label does not shift the row.
            helper.getView(R.id.addButton).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tvAdded).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.addButton).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvAdded).setVisibility(View.INVISIBLE);
        }

        helper.getView(R.id.userInfoLayout).setOnClickListener(view -> {
            UserProfilePlusActivity.start(context, contactInfo.getContactId());
        });
        helper.getView(R.id.addButton).setOnClickListener(view -> {
            sendFriendRequest(contactInfo.getContactId());
        });
    }

    /**
     * The body is the bare contact id rather than JSON, unlike the apply-submit command in the
     * new-friends list.
     */
    private void sendFriendRequest(String to) {
        LoadingDialogManager.show(mContext, "", true);
        CustomcmdModel model = new CustomcmdModel();
        model.setAction("friend.apply.request");
        model.setBody(to);
        ApiServices.getRetrofitService().addFriendsApi(model)
                .enqueue(new BaseCallback() {
                    @Override
                    protected void handleData(Object data) {
                        handleSuccess((String) data);
                    }

                    // Success only shows a toast and leaves the row as it is, so the add button
                    // stays visible until the row is bound again.
                    protected void handleSuccess(String message) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort("加好友申请已发送");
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
                        iconDialog.setCanceledOnTouchOutside(false);
                        iconDialog.setOnDialogClickListener(new NormalIconDialog.OnDialogClickListener() {
                            @Override
                            public void onClickCancel(View view) {
                                iconDialog.dismiss();
                            }

                            @Override
                            public void onClickConfirm(View view) {
                                // Opens certification with request code 320, so the result reaches
                                // the hosting activity's onActivityResult; mContext must be an
                                // Activity.
                                iconDialog.dismiss();
                                ((Activity)mContext).startActivityForResult(new Intent(mContext, NameCertificationActivity.class), 320);
                            }
                        });
                        iconDialog.show();
                    }
                });
    }


    public void onSelectionChanged(boolean selected) {

    }


}
