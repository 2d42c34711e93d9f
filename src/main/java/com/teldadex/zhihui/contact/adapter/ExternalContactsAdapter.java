/*
 * Shows the user's external contacts with a name, an avatar and two optional tags derived from a
 * comma-separated label string. Tapping a row opens that contact's profile. Tapping the remove
 * icon asks for confirmation and then calls the delete API. The row is removed locally only when
 * the server answers with code 200, and the loading dialog is dismissed on every callback path.
 */
package com.teldadex.zhihui.contact.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.teldadex.zhihui.contact.model.ExternalContactsModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExternalContactsAdapter extends BaseQuickAdapter<ExternalContactsModel, BaseViewHolder> {
    /**
     * The context passed to the constructor. It is used for the loading dialog, the confirmation
     * dialog and opening the profile screen.
     */
    private Context mContext;

    public ExternalContactsAdapter(Context context, RecyclerView recyclerView, List<ExternalContactsModel> data) {
        super(recyclerView, R.layout.item_external_contacts, data);
        this.mContext = context;
    }

    /**
     * Deletes the contact by its URI. A network failure and an empty response body each show their
     * own toast. A body with any code other than 200 shows the server's message and leaves the
     * list unchanged.
     */
    private void deleteContact(int position, ExternalContactsModel externalContactsModel) {
        LoadingDialogManager.show(mContext, "");
        ApiServices.getRetrofitService().deleteExternalContacts(externalContactsModel.getUri())
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(R.string.request_failed);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        LoadingDialogManager.dismiss();
                        if (response == null || response.body() == null) {
                            GlobalToastUtils.showNormalShort(R.string.abnormal_data);
                            return;
                        }
                        BaseResponse resp = response.body();
                        if (resp.getCode() == 200) {
                            // Removes the row at the position captured when its remove icon was
                            // bound.
                            remove(position);
                        } else {
                            GlobalToastUtils.showNormalShort(resp.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void convert(BaseViewHolder helper, ExternalContactsModel item, int position,
                           boolean isScrolling) {
        helper.setText(R.id.contactsName, item.getContactName());
        AvatarImageView avatarImageView = (AvatarImageView) helper.getView(R.id.contactsAvatar);
        AvatarLoader loader =  AvatarLoader.getInstance();
        // The avatar URL is built from the contact id and loaded with loadDefaultAvatar, which
        // needs no Activity cast.
        loader.loadDefaultAvatar(loader.buildAvatarUrl(item.getContact()),avatarImageView);
        helper.getView(R.id.externalContactsLayout)
                .setOnClickListener(v -> {
                    UserProfilePlusActivity.start(mContext,item.getContact());
                });
        helper.getView(R.id.removeContacts).setOnClickListener(v -> confirmRemove(position, item));

        // The label is split on commas and each part is matched exactly. Example: "学生,商务经理" shows
        // both tags, while a part with a leading space, such as " 学生", matches neither. When there
        // is no label, both tags are hidden explicitly, so a recycled row does not keep old tags.
        if (!StringUtils.isEmpty(item.getLabelName())) {
            List<String> list = Arrays.asList(item.getLabelName().split(","));
            helper.setVisible(R.id.tagStudent, list.contains("学生"));
            helper.setVisible(R.id.tagBusinessManager, list.contains("商务经理"));
        } else {
            helper.setVisible(R.id.tagStudent, false);
            helper.setVisible(R.id.tagBusinessManager, false);
        }
    }

    /**
     * The prompt includes the contact's name. Only confirming triggers the delete, and cancelling
     * does nothing.
     */
    private void confirmRemove(int position, ExternalContactsModel externalContactsModel) {
        String content = "确定移除" + externalContactsModel.getContactName();
        ConfirmDialog.create(mContext, null, content, false, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteContact(position, externalContactsModel);
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        ).show();
    }
}
