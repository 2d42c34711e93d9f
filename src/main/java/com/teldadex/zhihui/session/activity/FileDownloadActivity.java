/*
 * Shows a message's file attachment, downloads it through the messaging SDK while showing
 * progress, and then lets the user open, preview or share the saved file. The message arrives
 * serialized in the intent (start writes it), and onCreate reads it before building the views.
 * onCreate then registers two SDK observers, which onDestroy removes. Progress events are matched
 * to this message by uuid and drive the bar, while status events either finish or reset the
 * screen. The message field is shared state: a finished status event replaces it, so later reads
 * of the attachment path see the downloaded copy.
 */
package com.teldadex.zhihui.session.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.PermissionUtils;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.media.WxShareHelper;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.file.FileIcons;
import com.teldadex.zhihui.session.FileOpenHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.model.AttachmentProgress;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;

@Route(path = "/app/FileDownloadActivity")
public class FileDownloadActivity extends UI {

    /**
     * Matched by isOfficeFileName against a bare extension, with or without its leading dot.
     */
    private static String[] OFFICE_SUFFIXES = new String[]{
            // pdf
            ".pdf",
            // text
            ".txt", ".doc", ".dot", ".wps", ".wpt", ".docx", ".dotx", ".docm", ".dotm", ".rtf",
            // spreadsheet
            ".xls", ".xlt", ".et", ".xlsx", ".xltx", ".csv", ".xlsm", ".xltm",
            // presentation
            ".ppt", ".pptx", ".pptm", ".ppsx", ".ppsm", ".pps", ".potx", ".potm", ".dpt", ".dps"
    };
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    IMMessage message;
    private TextView fileNameText;
    private ImageView fileIcon;
    private TextView progressText;
    private Button downloadButton;
    private Button onlinePreviewButton;
    private Button shareButton;
    /**
     * Receives progress for every attachment transfer, so it ignores events whose uuid differs
     * from this screen's message.
     */
    Observer<AttachmentProgress> progressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            if (progress == null || message == null) {
                return;
            }
            if (StringUtils.isEmpty(progress.getUuid())) {
                return;
            }
            if (progress.getUuid().equals(message.getUuid())) {
                // The percentage is truncated to an int, e.g. 512 of 2048 bytes gives 0.25 * 100 =
                // 25, shown as "25%".
                int value = (int) ((float) progress.getTransferred() / (float) progress.getTotal() * 100);
                progressBar.setProgress(value);
                progressText.setText(value + "%");
            }
        }
    };
    /**
     * Acts only on status changes of this same message, and only while the activity is alive, so
     * views are not touched after destruction.
     */
    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            if (msg.isTheSame(message)) {
                if (!isDestroyedCompatible()) {
                    // A transferred status counts as finished only once the attachment path is
                    // also non-empty.
                    if (msg.getAttachStatus() == AttachStatusEnum.transferred && isFileDownloaded(msg)) {
                        // Keeps the updated message so onDownloadFinished and later open or share
                        // actions read the new local path.
                        message = msg;
                        onDownloadFinished();
                    } else if (msg.getAttachStatus() == AttachStatusEnum.fail) {
                        GlobalToastUtils.showNormalShort("download failed");
                        resetDownloadState();
                    }
                }
            }
        }
    };

    /**
     * 下载文件
     */
    final void startDownload() {
        // Locks all three buttons so the user cannot start a second transfer or act on a partial
        // file. resetDownloadState or onDownloadFinished unlocks them.
        progressLayout.setVisibility(View.VISIBLE);
        downloadButton.setEnabled(false);
        onlinePreviewButton.setEnabled(false);
        shareButton.setEnabled(false);
        // The result arrives asynchronously through statusObserver and progressObserver, which
        // onCreate registers.
        UcSTARSDKClient.getService(MsgService.class).downloadAttachment(message, false);
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        fileNameText = findView(R.id.file_name);
        downloadButton = findView(R.id.download_btn);
        onlinePreviewButton = findView(R.id.online_preview_btn);
        shareButton = findView(R.id.shareToApp);
        fileIcon = findView(R.id.file_icon);
        progressText = findView(R.id.downloadProgressBarText);
        progressLayout = findView(R.id.llProgressBar);
        progressBar = findView(R.id.downloadProgressBar);

        // The label reflects whether the attachment already has a local path; the share button is
        // shown only in that case.
        if (isFileDownloaded(message)) {
            downloadButton.setText("打开文件");
        } else {
            downloadButton.setText("下载文件");
        }
        shareButton.setVisibility(isFileDownloaded(message) ? View.VISIBLE : View.GONE);

        // The download button always asks for storage permission first, and the callback object
        // receives this activity.
        downloadButton.setOnClickListener(v -> {
            PermissionUtils utils = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            utils.callback(new StoragePermissionCallback(this));
            utils.request();
        });
        onlinePreviewButton.setOnClickListener(v -> {
            // Preview is allowed only for a file that is already on disk; otherwise a toast asks
            // the user to download first.
            if (isFileDownloaded(message)) {
                PermissionUtils utils = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                utils.callback(new DownloadPermissionCallback(this));
                utils.request();
            } else {
                GlobalToastUtils.showNormalShort("文件未下载 请先下载！");
            }
        });
        shareButton.setOnClickListener(v -> WxShareHelper.shareVideo(this, ((FileAttachment) message.getAttachment()).getPathForSave()));

        ActionBarConfig config = new ActionBarConfig();
        String displayName = "文件下载";
        MsgAttachment file = message.getAttachment();
        if (file != null && file instanceof FileAttachment) {
            displayName = ((FileAttachment) file).getFileName();
        }
        // Long titles are cut to 8 characters plus "...", e.g. "quarterly-report.pdf" becomes
        // "quarterl...".
        if (displayName.length() > 8) {
            displayName = displayName.substring(0, 8) + "...";
        }
        config.title = displayName;
        setToolBar(R.id.toolbar, config);
        toolbar.findViewById(R.id.close).setOnClickListener((View v) -> finish());
        // 初始化显示进度
        if (message != null && message.getAttachStatus() == AttachStatusEnum.transferring) {
            progressLayout.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
            onlinePreviewButton.setEnabled(false);
            shareButton.setEnabled(false);
        }
    }

    /**
     * Opens the system details page for this app so the user can grant a permission by hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    // 下载失败
    private void resetDownloadState() {
        // Unlocks the buttons without changing the label, so the user can retry.
        progressLayout.setVisibility(View.GONE);
        downloadButton.setEnabled(true);
        onlinePreviewButton.setEnabled(true);
        shareButton.setEnabled(true);
    }

    // 下载完成
    private void onDownloadFinished() {
        // The toast shortens the path for display, e.g. "/storage/emulated/0/Download/a.pdf"
        // becomes "/sdcard/Download/a.pdf".
        GlobalToastUtils.showNormalShort("文件已保存至 " + ((FileAttachment) message.getAttachment()).getPath().replace("storage/emulated/0", "sdcard"));
        progressLayout.setVisibility(View.GONE);
        downloadButton.setText("打开文件");
        downloadButton.setEnabled(true);
        shareButton.setVisibility(View.VISIBLE);
        onlinePreviewButton.setEnabled(true);
        shareButton.setEnabled(true);
    }

    private void loadMessageFromIntent() {
        // The key matches the one start writes.
        message = (IMMessage) getIntent().getSerializableExtra("INTENT_EXTRA_DATA");
    }

    final void openFile() {
        FileOpenHelper.openFile(this, ((FileAttachment) message.getAttachment()).getPathForSave());
    }

    private void showFileInfo() {
        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        if (fileAttachment != null) {
            fileNameText.setText(fileAttachment.getDisplayName());
            // The icon is picked from the display name, so it follows the file's extension as
            // shown.
            int id = FileIcons.getFileIconRes(fileAttachment.getDisplayName());
            fileIcon.setImageResource(id);
        }
    }

    public void showStoragePermissionDialog() {
        // Confirming goes to the app settings page; cancelling does nothing.
        final ConfirmDialog dialog = ConfirmDialog.create(this, "", String.format(getString(R.string.authorize_tips), "手机存储权限"), "去授权", "暂不授权", true, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                openAppSettings();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Compares the whole argument with each entry, so "pdf" and ".pdf" return true while "a.pdf"
     * returns false.
     */
    public static boolean isOfficeFileName(String fileName) {
        for (String suffix : OFFICE_SUFFIXES) {
            if (suffix.equals(fileName) || suffix.equals("." + fileName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and the message must be loaded
        // before initViews reads it.
        setContentView(R.layout.file_download_activity);
        loadMessageFromIntent();
        initViews();
        showFileInfo();
        // Observers are registered last, once the views they update exist.
        observeDownloadEvents(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same two observers, passing false.
        observeDownloadEvents(false);
    }

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_DATA", message);
        intent.setClass(context, FileDownloadActivity.class);
        context.startActivity(intent);
    }

    final boolean isFileDownloaded(IMMessage msg) {
        // Casts the attachment to FileAttachment, so the message must carry a file attachment. A
        // file counts as downloaded exactly when its path is non-empty.
        return !TextUtils.isEmpty(((FileAttachment) msg.getAttachment()).getPath());
    }

    private void observeDownloadEvents(boolean enable) {
        // Both observers are added or removed together under the same flag.
        UcSTARSDKClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, enable);
        UcSTARSDKClient.getService(MsgServiceObserve.class).observeAttachmentProgress(progressObserver, enable);
    }

}
