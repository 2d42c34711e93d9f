/*
 * Shows the full-screen image of a SnapChatAttachment message passed in the intent. onCreate reads
 * the IMMessage from the "INTENT_EXTRA_IMAGE" extra, creates the handler, registers a
 * message-status observer and then calls startLoad. startLoad shows the image at once if the
 * attachment is already transferred and has a local path. Otherwise it shows the thumbnail and
 * asks MsgService to download the attachment, and the observer later shows the image or a failure
 * icon when status events arrive for the same message. A static instance field lets finishExisting
 * close the screen that is currently open.
 */
package com.teldadex.zhihui.session.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.EasyAlertDialog;
import com.teldadex.sdk.uikit.common.ui.imageview.BaseZoomableImageView;
import com.teldadex.sdk.uikit.session.extension.SnapChatAttachment;
import com.teldadex.sdk.uikit.support.util.image.BitmapSizeUtils;
import com.teldadex.sdk.uikit.support.util.image.ImageSizeCalculator;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;

public class WatchSnapChatPictureActivity extends UI {
    private Handler handler;

    private View loadingLayout;

    private BaseZoomableImageView imageView;

    /**
     * The message being viewed. Observer events for any other message are ignored by comparing
     * them with this one through isTheSame.
     */
    private IMMessage pendingMessage;

    /**
     * Set at the end of onCreate and cleared in onDestroy, so it points to the viewer that is
     * currently alive, if there is one.
     */
    private static WatchSnapChatPictureActivity instance = null;

    private void initViews() {
        new EasyAlertDialog(this);
        this.loadingLayout = this.findViewById(R.id.loading_layout);
        this.imageView = findViewById(R.id.watch_image_view);
    }

    /**
     * Hides the spinner at once but posts the decoding to the handler, so the bitmap is set on a
     * later turn of the main loop.
     */
    private void showSnapImage(IMMessage message) {
        loadingLayout.setVisibility(View.GONE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadImage(message);
            }
        });
    }

    /**
     * Decodes the full image at the size BitmapSizeUtils reports. An empty path shows the default
     * icon, and a failed decode shows a toast and the download-failed icon.
     */
    private void loadImage(IMMessage message) {
        SnapChatAttachment attachment = (SnapChatAttachment) message.getAttachment();
        String filePath = attachment.getPath();
        if (TextUtils.isEmpty(filePath)) {
            imageView.setImageBitmap(ImageSizeCalculator.decodeResource(getDefaultImageIcon()));
        } else {
            Bitmap bitmap = ImageSizeCalculator.decodeFile(filePath, BitmapSizeUtils.getImageSize(filePath, false));
            if (bitmap == null) {
                GlobalToastUtils.showNormalShort(R.string.picker_image_error);
                imageView.setImageBitmap(ImageSizeCalculator.decodeResource(getDownloadFailedIcon()));
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private void showDownloadFailed() {
        loadingLayout.setVisibility(View.GONE);
        imageView.setImageBitmap(ImageSizeCalculator.decodeResource(getDownloadFailedIcon()));
        GlobalToastUtils.showNormalShort(R.string.download_picture_fail);
    }


    private int getDownloadFailedIcon() {
        return R.drawable.nim_image_download_failed;
    }

    private int getDefaultImageIcon() {
        return R.drawable.nim_image_default;
    }

    /**
     * Reads the extra that launch stores under the same key. If the extra is missing,
     * pendingMessage stays null.
     */
    private void readIntentMessage() {
        pendingMessage = (IMMessage) getIntent().getSerializableExtra("INTENT_EXTRA_IMAGE");
    }

    /**
     * If the image is already on disk it is shown directly. Otherwise the thumbnail and spinner
     * are shown and the download is requested, and its result arrives through messageObserver.
     */
    private void startLoad() {
        if (isImageReady(pendingMessage)) {
            showSnapImage(pendingMessage);
            return;
        }
        // 下载原图
        showLoading(pendingMessage);
        UcSTARSDKClient.getService(MsgService.class).downloadAttachment(pendingMessage, false);
    }

    /**
     * Uses the thumbnail when its path is not empty and it decodes. In every other case the
     * default icon is shown.
     */
    private void loadThumbnail() {
        String thumbFilePath = ((SnapChatAttachment) pendingMessage.getAttachment()).getThumbPath();
        if (!TextUtils.isEmpty(thumbFilePath)) {
            Bitmap thumbnail = ImageSizeCalculator.decodeFile(thumbFilePath, BitmapSizeUtils.getThumbnailSize(thumbFilePath));
            if (thumbnail != null) {
                imageView.setImageBitmap(thumbnail);
                return;
            }
        }
        imageView.setImageBitmap(ImageSizeCalculator.decodeResource(getDefaultImageIcon()));
    }

    /**
     * The spinner is visible only while the attachment has no local path. When there is a path but
     * the status is not yet transferred, only the thumbnail shows.
     */
    private void showLoading(IMMessage pendingMessage) {
        loadThumbnail();
        SnapChatAttachment attachment = (SnapChatAttachment) pendingMessage.getAttachment();
        if (TextUtils.isEmpty(attachment.getPath())) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both conditions are needed. For example, a transferred status with an empty path returns
     * false.
     */
    private boolean isImageReady(IMMessage message) {
        if (message == null) {
            return false;
        }
        SnapChatAttachment attachment = (SnapChatAttachment) message.getAttachment();
        AttachStatusEnum status = message.getAttachStatus();
        return status == AttachStatusEnum.transferred && !TextUtils.isEmpty(attachment.getPath());
    }

    /**
     * true subscribes and false unsubscribes the same observer field, so that field must remain
     * the same object from onCreate until onDestroy.
     */
    private void observeStatus(boolean register) {
        UcSTARSDKClient.getService(MsgServiceObserve.class).observeMsgStatus(messageObserver, register);
    }

    /**
     * Ignores null events, events for other messages and events that arrive after destruction. A
     * transferred status shows the image only once the path is set, fail shows the failure state,
     * and any other status is ignored.
     */
    private Observer<IMMessage> messageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (message == null || !message.isTheSame(pendingMessage) || isDestroyedCompatible()) {
                return;
            }
            if (message.getAttachStatus() == AttachStatusEnum.transferred) {
                if (isImageReady(message)) {
                    showSnapImage(message);
                }
            } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                showDownloadFailed();
            }
        }
    };

    /**
     * The handler is created before startLoad because showSnapImage posts to it. The observer is
     * registered before startLoad requests the download.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_snapchat_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        readIntentMessage();
        initViews();
        handler = new Handler();
        observeStatus(true);
        startLoad();
        instance = this;
    }


    /**
     * Unregisters the observer before super.onDestroy and then clears the static instance.
     */
    @Override
    protected void onDestroy() {
        observeStatus(false);
        super.onDestroy();
        instance = null;
    }

    public static void launch(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_IMAGE", message);
        intent.setClass(context, WatchSnapChatPictureActivity.class);
        context.startActivity(intent);
    }

    /**
     * Finishes the viewer that is open and clears instance. When no viewer is open, it does
     * nothing.
     */
    public static void finishExisting(){
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

}
