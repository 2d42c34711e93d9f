/*
 * Shows a file or folder message as an icon, a name and either a size-and-download line or a
 * transfer progress bar. Taps go to a folder web preview, an online document preview or the
 * download screen. setupContent caches the attachment in a field that initDisplay and
 * updateContentLayout read, copies any local path the list panel holds for this message into the
 * attachment, then switches on the attach status. onContentClick reads the attachment again from
 * the message and picks its target by whether it is a folder and by its extension.
 */
package com.teldadex.zhihui.session.attachment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.util.file.FileHelper;
import com.teldadex.sdk.uikit.common.util.file.FileUtil;
import com.teldadex.sdk.uikit.session.item.BaseMessageViewHolder;
import com.teldadex.zhihui.file.FileIcons;
import com.teldadex.zhihui.session.activity.FileDownloadActivity;
import com.teldadex.zhihui.session.activity.FileOnlinePreviewActivity;
import com.teldadex.zhihui.session.activity.FolderOnlinePreviewActivity;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.cache.AppConfigCache;

public class FileViewHolder extends BaseMessageViewHolder {
    private ImageView iconView;
    private TextView nameLabel;
    private TextView statusLabel;
    private ProgressBar transferProgressBar;
    /**
     * This field is set from the current message at the start of setupContent. The two helper
     * methods read it instead of the message.
     */
    private FileAttachment attachment;

    private void initDisplay() {
        // Folders always get the same icon. Files get an icon chosen from their display name.
        int fileIconResId = attachment.isFolder() ? FileIcons.getFolderIconRes() : FileIcons.getFileIconRes(attachment.getDisplayName());
        iconView.setImageResource(fileIconResId);
        nameLabel.setText(attachment.getDisplayName());
    }

    private void updateContentLayout() {
        // Folders hide both the status line and the progress bar. Any other attachment shows the
        // status line only.
        if (attachment != null && attachment.isFolder()) {
            statusLabel.setVisibility(View.GONE);
            transferProgressBar.setVisibility(View.GONE);
        } else {
            statusLabel.setVisibility(View.VISIBLE);
            transferProgressBar.setVisibility(View.GONE);
            // 文件大小+下载状态
            StringBuilder builder = new StringBuilder();
            // Example: an incoming file that is already saved reads as its formatted size, two
            // spaces and the downloaded string. An outgoing message shows only the size and the
            // two spaces.
            builder.append(FileUtil.formatFileSize(attachment.getSize()));
            builder.append("  ");
            // 接收方才显示下载状态
            if (message.getDirect() == MsgDirectionEnum.In) {
                // A file counts as downloaded when it exists at the attachment's save path.
                if (FileHelper.exists(attachment.getPathForSave())) {
                    builder.append(context.getString(R.string.file_transfer_state_downloaded));
                } else {
                    builder.append(context.getString(R.string.file_transfer_state_undownload));
                }
            }
            statusLabel.setText(builder.toString());
        }
    }

    @Override
    protected void setupContent() {
        attachment = (FileAttachment) message.getAttachment();
        attachment.getPath();
        // 刷新界面
        initDisplay();
        // 刷新文件传输进度
        if (!TextUtils.isEmpty(getListPanel().getLocalPath(message.getUuid()))) {
            // A non-empty local path that the list panel holds for this message uuid replaces the
            // attachment's own path before the status is shown.
            attachment.setPath(getListPanel().getLocalPath(message.getUuid()));
        }
        AttachStatusEnum status = message.getAttachStatus();
        // def, transferred and fail all show the static size and status line. transferring swaps
        // it for the progress bar. The switch has no default branch, so other values leave the
        // views as they were.
        switch (status) {
            case def:
            case transferred:
            case fail:
                updateContentLayout();
                break;
            case transferring:
                statusLabel.setVisibility(View.GONE);
                transferProgressBar.setVisibility(View.VISIBLE);
                // The panel's fraction is scaled to a percentage, so 0.42 becomes 42. The int cast
                // truncates, so 0.999 becomes 99.
                int progress = (int) (getListPanel().getProgress(message) * 100); // 文件传输进度
                transferProgressBar.setProgress(progress);
                break;
        }
    }

    @Override
    protected void initSubviews() {
        iconView = findView(R.id.message_item_file_icon_image);
        nameLabel = findView(R.id.message_item_file_name_label);
        statusLabel = findView(R.id.message_item_file_status_label);
        transferProgressBar = findView(R.id.message_item_file_transfer_progress_bar);
    }

    @Override
    protected void onContentClick() {
        String filePreViewUrl = AppConfigCache.getInstance().getFilePreviewUrl();
        LogUtils.d("filePreViewUrl : " + filePreViewUrl);
        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        LogUtils.d("fileAttachment path : " + fileAttachment.getPath());
        // This starts a remote user-info refresh for the current account with no callback, and the
        // click handling does not wait for it.
        UcUserInfoCache.getInstance().getUserInfoFromRemote(SDKGlobal.currAccount(), null);
        if (fileAttachment.isFolder()) {
            // 文件夹
            LogUtils.d("文件夹预览");
            String token = SDKSharedPreferences.getInstance().getAccessToken();
            // Without an access token a folder cannot be opened, and only a toast is shown.
            if (token == null) {
                GlobalToastUtils.showNormalShort("暂不支持文件夹查看和下载");
            } else {
                String filePath = AppConfigCache.getInstance().getFolderPreviewUrl() + "?token=";
                String redirectParam = "&redirect=";
                // The redirect path holds the account, message uuid and folder name and goes
                // through EncodeUtils.urlEncode before it is appended. The token is appended as is.
                String folderUrl = filePath + token + redirectParam + EncodeUtils.urlEncode("/folder/list?username=" + SDKGlobal.currAccount() + "&uuids=" + message.getUuid() + "&name=" + EncodeUtils.urlEncode(fileAttachment.getFileName()) + "&scenes=folder");
                // The assembled URL is the folder preview base with the token and the encoded
                // redirect parameter appended.
                FolderOnlinePreviewActivity.launchWebPage(context, folderUrl, "文件夹预览");
            }
        } else {
            // 是否是OFFICE文件
            if (FileDownloadActivity.isOfficeFileName(fileAttachment.getExtension())) {
                // 文件预览
                LogUtils.d("文件预览");
                // Office-type extensions are previewed online by appending the message uuid to the
                // configured preview URL as the messageId parameter, joined with &.
                String filePath = filePreViewUrl + "&messageId=" + message.getUuid();
                FileOnlinePreviewActivity.start(context, filePath, "文件预览");
            } else {
                LogUtils.d("文件下载");
                // Every other file opens FileDownloadActivity with the whole message.
                FileDownloadActivity.start(context, message);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_file;
    }

    @Override
    protected int getLeftBackgroundRes() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int getRightBackgroundRes() {
        return R.drawable.nim_message_right_blue_bg;
    }
}
