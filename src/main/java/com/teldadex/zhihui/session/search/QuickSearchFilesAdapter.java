/*
 * Binds file messages to rows that show the sender, a month header, time and file details, and it
 * handles taps and long presses on each row. A tap opens the file in one of three ways: folders go
 * to a web preview built with the access token, Office-type extensions go to an online preview,
 * and anything else goes to a download screen. A long press opens a menu to forward or delete the
 * row. Forwarding stores the message in selectedMessages and opens a single-choice contact
 * selector with request code 96. The hosting activity's onActivityResult reads selectedMessages
 * back to send it.
 */
package com.teldadex.zhihui.session.search;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.LogUtils;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.EasyAlertDialog;
import com.teldadex.sdk.uikit.common.ui.imageview.HeadImageView;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.common.util.file.FileUtil;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.ContactSelectType;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.util.common.time.TimeFormatter;
import com.teldadex.zhihui.file.FileIcons;
import com.teldadex.zhihui.session.activity.FileDownloadActivity;
import com.teldadex.zhihui.session.activity.FileOnlinePreviewActivity;
import com.teldadex.zhihui.session.activity.FolderOnlinePreviewActivity;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件adapter
 */

public class QuickSearchFilesAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {
    private Context context;
    /**
     * 当前转发的对象
     */
    public List<IMMessage> selectedMessages = new ArrayList<>();

    public QuickSearchFilesAdapter(Context context, RecyclerView recyclerView, List<IMMessage> messages) {
        // Binds the caller's list as the initial data, so items added to that list by the caller
        // appear here.
        super(recyclerView, R.layout.item_quick_search_files, messages);
        this.context = context;
    }

    private void confirmDelete(IMMessage message) {
        ConfirmDialog.create(context, null, "确定删除？", false, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Removes the row from this list, then posts a one-element list under the
                // "refresh_message_list_panel" tag for any subscribers to that tag.
                mData.remove(message);
                notifyDataSetChanged();

                List<IMMessage> fakeMessages = new ArrayList<IMMessage>();
                fakeMessages.add(message);
                RxBus.getDefault().post(fakeMessages, "refresh_message_list_panel");
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    protected void convert(BaseViewHolder helper, IMMessage item, int position, boolean isScrolling) {
        ((HeadImageView) helper.getView(R.id.userHead)).loadAvatar(item.getFromAccount());
        if (item.getSessionType() == SessionTypeEnum.Team) {
            String userName = TeamDataCache.getInstance().getTeamMemberDisplayName(item.getSessionId(), item.getFromAccount());
            helper.setText(R.id.tvNickName, userName);
        } else {
            helper.setText(R.id.tvNickName, UcUserInfoCache.getInstance().getUserDisplayName(item.getFromAccount()));
        }
        // The month header shows on the first row and wherever the month text differs from the row
        // above. For example, months March, March, April show headers on rows 0 and 2, so this
        // relies on the rows being grouped by time.
        if (position == 0) {
            helper.setVisible(R.id.tvMonth, true);
        } else {
            if (TimeFormatter.getMonthText(item.getTime())
                    .equals(TimeFormatter.getMonthText(mData.get(position - 1).getTime()))) {
                helper.setVisible(R.id.tvMonth, false);
            } else {
                helper.setVisible(R.id.tvMonth, true);
            }
        }
        helper.setText(R.id.tvMonth, TimeFormatter.getMonthText(item.getTime()));
        helper.setText(R.id.tvDateTime, TimeFormatter.formatTime(item.getTime(), true));

        // 获取消息中的附加信息并设置文件信息到UI上
        FileAttachment attachment = (FileAttachment) item.getAttachment();
        // Rows without an attachment keep whatever file text and icon the recycled holder last
        // held.
        if (attachment != null) {
            helper.setText(R.id.tvFileName, attachment.getDisplayName());
            helper.setText(R.id.tvFileFormat, attachment.getExtension());
            helper.setText(R.id.tvFileSize, FileUtil.formatFileSize(attachment.getSize()));
            // Folders use the folder icon, and files get an icon picked from their display name.
            helper.setImageResource(R.id.fileIcon, attachment.isFolder() ? FileIcons.getFolderIconRes() : FileIcons.getFileIconRes(attachment.getDisplayName()));
        }

        // 点击事件
        helper.getView(R.id.historicalDocuments).setOnClickListener(view -> openFile(item, attachment));
        // Returning true consumes the long press so it does not also count as a tap.
        helper.getView(R.id.historicalDocuments).setOnLongClickListener(view -> {
            showActionMenu(item, attachment, position);
            return true;
        });
    }

    private void openFile(IMMessage message, FileAttachment attachment) {
        // The attachment may be null because convert passes along whatever the cast produced, so
        // this check covers that case.
        if (message == null || attachment == null) {
            GlobalToastUtils.showNormalShort("文件不存在");
            return;
        }
        // 打开对应的文件
        String url = AppConfigCache.getInstance().getFilePreviewUrl();
        if (attachment.isFolder()) {
            String token = SDKSharedPreferences.getInstance().getAccessToken();
            // Folder preview needs an access token, and without one the user sees a toast and the
            // method stops.
            if (token == null) {
                GlobalToastUtils.showNormalShort("暂不支持文件夹查看和下载");
                return;
            }
            String path = AppConfigCache.getInstance().getFolderPreviewUrl() + "?token=" + token + "&redirect=";
            // The whole redirect path is URL-encoded once, and the file name inside it is encoded
            // a second time, so the name survives being decoded as part of the redirect.
            String targetUrl = path + com.blankj.utilcode.util.EncodeUtils.urlEncode("/folder/list?username=" + SDKGlobal.currAccount() + "&uuids=" + message.getUuid() + "&name=" + com.blankj.utilcode.util.EncodeUtils.urlEncode(attachment.getFileName()) + "&scenes=folder");
            FolderOnlinePreviewActivity.launchWebPage(context, targetUrl, "文件夹预览");
        } else if (FileDownloadActivity.isOfficeFileName(attachment.getExtension())) {
            LogUtils.d(new Object[]{"文件预览"});
            // The message id is appended with "&", so it joins the query that the configured
            // preview URL is expected to carry already.
            url = url + "&messageId=" + message.getUuid();
            FileOnlinePreviewActivity.start(context, url, "文件预览");
        } else {
            LogUtils.d(new Object[]{"文件下载"});
            // Every file whose extension is not recognized as Office goes to the download screen
            // with the whole message.
            FileDownloadActivity.start(context, message);
        }
    }

    private void showActionMenu(IMMessage message, FileAttachment attachment, int position) {
        EasyAlertDialog dialog = new EasyAlertDialog(context);
        // The title is set only when an attachment exists, and the three actions are always
        // offered.
        if (attachment != null) dialog.setTitleText(attachment.getDisplayName());
        dialog.addItem("发送给朋友", () -> sendToFriend(message));
        dialog.addItem("删除", () -> confirmDelete(message));
        dialog.addItem("取消", R.color.color_red_FF3D3D, () -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 转发文件
     */
    public void sendToFriend(IMMessage message) {
        // Only one message is ever pending, because each forward replaces the previous selection.
        selectedMessages.clear();
        selectedMessages.add(message);

        Option option = new Option();
        // 设置标题
        option.title = context.getString(R.string.object_selector);
        // 传入转发需要的类型
        option.type = ContactSelectType.BUDDY;
        // 是否是多选
        option.multi = false;
        // 最多选择一个
        option.maxSelectNum = 1;
        // The request code 96 must match the case in QuickSearchFilesActivity.onActivityResult,
        // which performs the actual send.
        UIKitManager.openObjectSelect(context, option, 96);
    }
}
