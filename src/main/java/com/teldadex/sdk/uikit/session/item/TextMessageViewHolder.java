/*
 * Renders a text message bubble and, when the content carries a "[reply:id]" marker, a panel that
 * previews the quoted message, which is loaded by id from MessageDao. setupContent drives the
 * work: setupTextBody sets the tap listener and bubble background, and then the content is either
 * split into visible text and a quoted id or shown whole through setRichText. The quote preview's
 * text depends on the quoted message's type, and image or video quotes get a thumbnail through
 * loadThumbnail, showThumbnail and applyThumbSize. Taps on the body or on the quoted text feed
 * handleDoubleClick, which uses two shared timestamp fields. A tap on the reply panel opens the
 * quoted content by its type, and files go through openFile.
 */
package com.teldadex.sdk.uikit.session.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.common.ui.imageview.MsgThumbImageView;
import com.teldadex.sdk.uikit.session.activity.ScaleMsgTextActivity;
import com.teldadex.sdk.uikit.session.activity.WatchMessagePictureActivity;
import com.teldadex.sdk.uikit.session.activity.WatchVideoActivity;
import com.teldadex.sdk.uikit.session.audio.MessageAudioControl;
import com.teldadex.sdk.uikit.session.emoji.MessageTextFormatter;
import com.teldadex.sdk.uikit.support.util.image.BitmapSizeUtils;
import com.teldadex.sdk.uikit.support.util.image.ImageSizeCalculator;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.teldadex.sdk.uikit.util.common.time.TimeFormatter;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.message.MessageDao;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.attachment.AudioAttachment;
import com.ixtero.android.sdk.msg.attachment.BroadcastAttachment;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.attachment.LocationAttachment;
import com.ixtero.android.sdk.msg.attachment.VideoAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.io.File;

public class TextMessageViewHolder extends BaseMessageViewHolder {

    /**
     * Entries keep their leading dot. isPreviewableExtension compares the extension with an entry
     * whole, with or without its leading dot, so "doc" matches ".doc" only.
     */
    private static String[] officeExtensions = {
            ".pdf", ".txt", ".doc", ".dot", ".wps", ".wpt", ".docx", ".dotx", ".docm", ".dotm",
            ".rtf", ".xls", ".xlt", ".et", ".xlsx", ".xltx", ".csv", ".xlsm", ".xltm",
            ".ppt", ".pptx", ".pptm", ".ppsx", ".ppsm", ".pps", ".potx", ".potm", ".dpt", ".dps"
    };

    /**
     * Views are looked up with findView inside each setup method, so nothing is cached here.
     */
    @Override
    protected void initSubviews() {

    }

    /**
     * Times of the two latest taps, shared by the body and quoted-text listeners, so one tap on
     * each within 300 ms also counts as a double tap.
     */
    long previousClickTime = 0;
    long lastClickTime = 0;

    /**
     * Converts milliseconds to seconds with TimeFormatter.millisToSeconds and appends a double
     * quote, e.g. 5 seconds gives 5"; a negative second count gives an empty string.
     */
    private String formatAudioDuration(long duration) {
        long seconds = TimeFormatter.millisToSeconds(duration);
        if (seconds >= 0) {
            return seconds + "\"";
        } else {
            return "";
        }
    }

    /**
     * Half of the box that ThumbMessageViewHolder uses. The cast applies to the product before the
     * integer halving, e.g. a 1080 px screen gives (int)556.875 = 556, then 278.
     */
    public static int getThumbWidth() {
        return (int) (0.515625 * DensityUtil.screenWidth) / 2;
    }

    /**
     * Same scheme: a 1080 px screen gives (int)256.5 = 256, then 128.
     */
    public static int getThumbHeight() {
        return (int) (0.2375 * DensityUtil.screenWidth) / 2;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_text;
    }

    /**
     * Sends body taps to double-tap detection with the full raw content, stretches the body to the
     * parent width, and picks the left or right bubble drawable for the root layout by message
     * direction.
     */
    private void setupTextBody() {
        TextView textBody = (TextView) findView(ResourceIds.nim_message_item_text_body);
        textBody.setOnClickListener(view -> {
            handleDoubleClick(getMessageText());
        });
        LinearLayout llRootTextLayout = (LinearLayout) findView(ResourceIds.llRootTextLayout);
        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) textBody.getLayoutParams();
        textLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        textLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textBody.setLayoutParams(textLayoutParams);
        if (isIncoming()) {
            llRootTextLayout.setBackgroundResource(R.drawable.shape_nim_message_item_left_selector);
        } else {
            llRootTextLayout.setBackgroundResource(R.drawable.shape_nim_message_item_right_selector);
        }
    }

    /**
     * Both return 0; setupTextBody sets the bubble drawable on the inner root layout instead.
     */
    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    private int getRoundBackground() {
        return R.drawable.nim_message_item_round_bg;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setupContent() {
        // Runs first, so the tap listener and background are set even
        // when there is no text.
        setupTextBody();
        TextView bodyTextView = (TextView) findView(ResourceIds.nim_message_item_text_body);
        bodyTextView.setLinkTextColor(context.getColor(
                UikitColorRes.color_blue_1677FF));
        String content = message.getContent();
        LinearLayout llReplyLayout = (LinearLayout) findView(ResourceIds.llReplyLayout);
        TextView tvReplyMessage = (TextView) findView(ResourceIds.tvReplyMessage);
        MsgThumbImageView message_item_thumb_thumbnail = (MsgThumbImageView) findView(ResourceIds.message_item_thumb_thumbnail);
        // Reset on every bind, so only the quote branch below makes them visible again.
        llReplyLayout.setVisibility(View.GONE);
        message_item_thumb_thumbnail.setVisibility(View.GONE);
        // Empty content reaches the plain body text below, after the reply panel and thumbnail are reset.
        if (!TextUtils.isEmpty(content) && content.contains("[reply:") && content.lastIndexOf("]") >= content.indexOf("[reply:") + 7) {
            llReplyLayout.setVisibility(View.VISIBLE);
            String replyId;
            String showMessage;
            // A leading marker is cut at the first "]": "[reply:abc]hi" gives id "abc" and text
            // "hi". A trailing marker uses the last "]": "hi[reply:abc]" gives id "abc" and text
            // "hi".
            if (content.startsWith("[reply:")) {
                showMessage = content.substring(content.indexOf("]") + 1);
                replyId = content.substring(content.indexOf("[reply:") + 7, content.indexOf("]"));
            } else {
                replyId = content.substring(content.indexOf("[reply:") + 7, content.lastIndexOf("]"));
                showMessage = content.substring(0, content.indexOf("[reply:"));
            }
            // Both CR/LF orders are deleted outright, not turned into spaces, so the lines are
            // joined.
            if (!TextUtils.isEmpty(showMessage)) {
                if (showMessage.contains("\n\r")) {
                    showMessage = showMessage.replace("\n\r", "");
                }
                if (showMessage.contains("\r\n")) {
                    showMessage = showMessage.replace("\r\n", "");
                }
            }
            // This local message is the quoted one and shadows the field for the rest of the
            // block; null means no stored message has that id.
            IMMessage message = MessageDao.findMsgById(replyId);
            // The panel tap does nothing in multi-select mode, and a null quote shows a
            // recalled-message toast instead.
            llReplyLayout.setOnClickListener(view -> {
                if (message != null) {
                    if (getListPanel().isMultiSelectMode()) {
                        return;
                    }
                    switch (message.getMsgType()) {
                        case image:// 图片跳转原图
                            WatchMessagePictureActivity.start(context, message);
                            break;
                        case audio:// 语音播放
                            playAudioMessage(message);
                            break;
                        case location: // 位置跳转位置详情
                            if (UIKitManager.getContactProvider() != null) {
                                LocationAttachment locationAttachment = (LocationAttachment)message.getAttachment();
                                UIKitManager.getContactProvider().openLocation(context, locationAttachment.getLongitude(),locationAttachment.getLatitude(), locationAttachment.getAddress());
                            }
                            break;
                        case file:// 跳转文档浏览
                            openFile(message);
                            break;
                        case video:// 视频打开
                            WatchVideoActivity.start(context, message);
                            break;
                        default:
                            break;
                    }
                } else {
                    GlobalToastUtils.showNormalShort("引用消息已撤回");
                }
            });
            // The body shows only the text around the marker, never the marker itself.
            setRichText(bodyTextView, showMessage);
            // Cleared before the type branches, because only the text and broadcast branches
            // install a listener.
            tvReplyMessage.setOnClickListener(null);
            tvReplyMessage.setClickable(false);
            if (message == null) {
                tvReplyMessage.setText("引用消息已撤回");
                // Returns with the body already set, so no sender name or thumbnail is shown.
                return;
            }
            String replyNickName = TeamDataCache.getInstance().getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount());
            if (message.getMsgType() == MsgTypeEnum.text) {
                tvReplyMessage.setLinkTextColor(context.getResources().getColor(UikitColorRes.color_blue_1677FF));
                String repContent = message.getContent();
                // A quote of a reply shows only its own text, without its nested marker.
                if (repContent.startsWith("[reply:") && repContent.contains("]")) {
                    repContent = repContent.substring(repContent.indexOf("]") + 1);
                }
                if (repContent.contains("\n\r")) {
                    repContent = repContent.replace("\n\r", "");
                }
                if (repContent.contains("\r\n")) {
                    repContent = repContent.replace("\r\n", "");
                }
                // The sender name and the text are joined by three spaces and a newline.
                MessageTextFormatter.setEmojiText(context, tvReplyMessage, replyNickName + "   \n" + repContent, 0);
                tvReplyMessage.setMovementMethod(LinkMovementMethod.getInstance());
                // A double tap on the preview opens the quoted message's raw content, marker
                // included.
                tvReplyMessage.setOnClickListener(view -> handleDoubleClick(message.getContent()));
            } else if (message.getMsgType() == MsgTypeEnum.image
                    || message.getMsgType() == MsgTypeEnum.video) {
                tvReplyMessage.setText(replyNickName + ":");
                // Only image and video quotes make the thumbnail view visible.
                loadThumbnail(message_item_thumb_thumbnail, message);
            } else if (message.getMsgType() == MsgTypeEnum.audio) {
                tvReplyMessage.setText(replyNickName + ": [语音] " + formatAudioDuration(((AudioAttachment) message.getAttachment()).getDuration()));
            } else if (message.getMsgType() == MsgTypeEnum.file) {
                tvReplyMessage.setText(replyNickName + "\n" + "[文件] " + ((FileAttachment) message.getAttachment()).getDisplayName());
            } else if (message.getMsgType() == MsgTypeEnum.location) {
                LocationAttachment locationAttachment = (LocationAttachment) message.getAttachment();
                tvReplyMessage.setText(replyNickName + "\n" + "[位置] " + locationAttachment.getAddress());
            } else if (message.getMsgType() == MsgTypeEnum.broadcast) {
                BroadcastAttachment broadcastAttachment = (BroadcastAttachment) message.getAttachment();
                // Broadcasts whose resource is "cmsShare" show their content without the prefix
                // that other broadcasts get.
                if (broadcastAttachment != null && "cmsShare".equals(broadcastAttachment.getResource())) {
                    tvReplyMessage.setText(replyNickName + "\n" + message.getContent());
                } else {
                    tvReplyMessage.setText(replyNickName + "\n" + "[Ding消息]" + message.getContent());
                }
                tvReplyMessage.setOnClickListener(view -> ScaleMsgTextActivity.start(context,message.getContent()));
            }
        } else {
            // Without a usable marker the whole content is shown, and this branch also handles
            // empty content.
            setRichText(bodyTextView, getMessageText());
        }
    }

    /**
     * Raw message content, read by both the plain body and the body tap listener.
     */
    protected String getMessageText() {
        return message.getContent();
    }

    /**
     * 文字消息——双击全屏查看
     */
    private void handleDoubleClick(String content) {
        // In multi-select mode taps are ignored and not recorded.
        if (getListPanel().isMultiSelectMode()) {
            return;
        }
        // Shifts the previous tap time before recording this one: taps at 1000 and 1200 ms give
        // 200 < 300 and open the full-screen view, while the first tap after a reset is compared
        // with 0 and never fires.
        previousClickTime = lastClickTime;
        lastClickTime = System.currentTimeMillis();
        long spacingTime = lastClickTime - previousClickTime;
        //更通常的方式就是记录双击事件第一次的发生时间，在第二次的时候取当前时间，两个时间之差如果小于某个值我们认为是双击
        if (spacingTime < 300) {
            //重置
            lastClickTime = 0;
            // Clearing both stops a third quick tap from pairing with the second as another double
            // tap.
            previousClickTime = 0;
            ScaleMsgTextActivity.start(context, content);
        }
    }


    /**
     * Tests whether some entry equals the given string, with or without its leading dot. A null
     * extension matches no entry.
     */
    public static boolean isPreviewableExtension(String extension) {
        for (String ext : officeExtensions) {
            // The comparison is case-sensitive, so "pdf" and ".pdf" match but "PDF" does not.
            if (ext.equals(extension) || ext.equals("." + extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one of three routes for a file attachment: a folder goes to a web folder listing, a
     * previewable extension to a web preview, and anything else to the download screen. Each route
     * starts its screen for a result with its own request code and needs context to be an
     * Activity, or the cast throws.
     */
    private void openFile(IMMessage message) {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        if (attachment.isFolder()) {
            LogUtils.d("文件夹预览");
            String accessToken = SDKSharedPreferences.getInstance().getAccessToken();
            // Without an access token the folder cannot be opened, so a toast is shown and no
            // screen is started.
            if (accessToken == null) {
                GlobalToastUtils.showNormalShort("暂不支持文件夹查看和下载");
                return;
            }
            // The folder list path is passed through EncodeUtils.urlEncode before being appended after
            // "redirect=".
            String filePath = AppConfigCache.getInstance().getFolderPreviewUrl() + "?token=" + accessToken + "&redirect=";
            String flist = "/folder/list?username=" + SDKGlobal.currAccount() + "&uuids=" + message.getUuid() + "&name=" + EncodeUtils.urlEncode(attachment.getFileName()) + "&scenes=folder";
            // The file name is encoded inside flist and then again with the whole flist, so it
            // reaches webUrl encoded twice.
            String webUrl = filePath + EncodeUtils.urlEncode(flist);
            ARouter.getInstance().build("/app/WebViewGeneralActivity")
                    .withString("url", webUrl)
                    .withString("title", "文件夹预览")
                    .navigation((Activity) context, 123);
            return;
        }
        if (isPreviewableExtension(attachment.getExtension())) {
            LogUtils.d("文件预览");
            // The message id is joined with "&" directly after the configured preview URL.
            String filePath = AppConfigCache.getInstance().getFilePreviewUrl() + "&messageId=" + message.getUuid();
            ARouter.getInstance().build("/app/WebViewGeneralActivity")
                    .withString("url", filePath)
                    .withString("title", "文件预览")
                    .navigation((Activity) context, 124);
        } else {
            LogUtils.d("文件下载");
            // The whole message goes as a Serializable extra, so the download screen receives the
            // full message.
            ARouter.getInstance().build("/app/FileDownloadActivity")
                    .withSerializable("INTENT_EXTRA_DATA", message)
                    .withString("title", "文件下载")
                    .navigation((Activity) context, 125);
        }
    }

    /**
     * Incoming audio plays only after its attachment is transferred, and outgoing audio always
     * plays. The quoted message starts after 500 ms, and setPlayNext receives this holder's own
     * message, not the quoted one.
     */
    private void playAudioMessage(IMMessage message) {
        if (message.getDirect() == MsgDirectionEnum.In) {
            if (message.getAttachStatus() != AttachStatusEnum.transferred) {
                return;
            }
        }
        MessageAudioControl.getInstance(context).startPlayAudioDelay(500L, message, null);
        MessageAudioControl.getInstance(context).setPlayNext(true, getListPanel(), this.message);
    }

    /**
     * Formats emoji in the content, sets LinkMovementMethod so links in the formatted text respond
     * to taps, and attaches the long-click listener to the body.
     */
    private void setRichText(TextView bodyTextView, String content) {
        MessageTextFormatter.setEmojiText(context, bodyTextView, content, 0);

        bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyTextView.setOnLongClickListener(longClickListener);
    }

    /**
     * Shows a quote thumbnail for an image or video message, which the FileAttachment cast
     * requires. Paths under the external app folder or the cache directory are cleared on the
     * attachment, so only files under the app files directory are reused; otherwise a download
     * starts or the remote URL is loaded.
     */
    private void loadThumbnail(MsgThumbImageView thumbnail, IMMessage message) {
        thumbnail.setVisibility(View.VISIBLE);
        String imageThumbDir = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/ixtero";
        // Each of these falls back to the internal directory when the external one is unavailable.
        String sdkThumbDir = (context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir()).getAbsolutePath();
        String sdkDir = (context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir()).getAbsolutePath();
        FileAttachment fileAttachment = ((FileAttachment) message.getAttachment());
        if (!TextUtils.isEmpty(fileAttachment.getThumbPath())) {
            if ((fileAttachment.getThumbPath().contains(imageThumbDir) ||
                    fileAttachment.getThumbPath().contains(sdkThumbDir))) {
                // Clearing both paths changes the attachment object itself, so later reads of it
                // also see null.
                fileAttachment.setPath(null);
                fileAttachment.setThumbPath(null);
            }
        }
        if (!TextUtils.isEmpty(fileAttachment.getPath())) {
            if ((fileAttachment.getPath().contains(imageThumbDir) ||
                    fileAttachment.getPath().contains(sdkThumbDir))) {
                fileAttachment.setPath(null);
                fileAttachment.setThumbPath(null);
            }
        }
        String thumbPath = fileAttachment.getThumbPath();
        String sourcePath = fileAttachment.getPath();
        String imgUrl = fileAttachment.getUrl();
        // A saved thumbnail comes first; next comes a local source, from which a video gets a
        // generated thumbnail.
        if (!TextUtils.isEmpty(thumbPath) && thumbPath.contains(sdkDir)) {
            showThumbnail(thumbnail, message, thumbPath, false);
        } else {
            if (!TextUtils.isEmpty(sourcePath) && sourcePath.contains(sdkDir)) {
                sourcePath = getVideoThumbPath(sourcePath, message);
                showThumbnail(thumbnail, message, sourcePath, true);
            } else {
                // These statuses start a download: videos through MsgService, other types through
                // downloadAttachment. Other statuses fall back to the remote URL.
                if (message.getAttachStatus() == AttachStatusEnum.transferred ||
                        message.getAttachStatus() == AttachStatusEnum.def
                        || message.getAttachStatus() == AttachStatusEnum.fail) {
                    if (message.getMsgType() == MsgTypeEnum.video) {
                        UcSTARSDKClient.getService(MsgService.class).downloadAttachment(message, false);
                    } else {
                        downloadAttachment();
                    }
                } else {
                    if (!TextUtils.isEmpty(imgUrl)) {
                        thumbnail.loadImage(false, imgUrl, message.getUuid(), getRoundBackground());
                    }
                }
            }
        }
    }

    /**
     * Sizes the view, then loads the file at path, checking orientation when asked, or shows the
     * default image when path is null, as it is after a failed video thumbnail.
     */
    private void showThumbnail(MsgThumbImageView thumbnail, IMMessage message, String path, boolean checkOrientation) {
        LogUtils.d("path : " + path);
        applyThumbSize(thumbnail, message, path);
        if (path != null) {
            thumbnail.loadImage(checkOrientation, path, message.getUuid(), getRoundBackground());
        } else {
            thumbnail.setImage(R.drawable.nim_image_default, getRoundBackground());
        }
    }

    /**
     * Takes dimensions from the decoded file header, else from the image or video attachment, and
     * fits them into the half-size box; for other types with no readable file the size is left
     * unchanged.
     */
    private void applyThumbSize(MsgThumbImageView thumbnail, IMMessage message, String path) {
        int[] bounds = null;
        if (path != null) {
            // try to get image size first
            bounds = BitmapSizeUtils.decodeBounds(new File(path));
        }
        if (bounds == null) {
            // try to get thumb size second
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment attachment = (ImageAttachment) message.getAttachment();
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            } else if (message.getMsgType() == MsgTypeEnum.video) {
                VideoAttachment attachment = (VideoAttachment) message.getAttachment();
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            }
        }
        if (bounds != null) {
            ImageSizeCalculator.ImageSize size = ImageSizeCalculator.getThumbnailDisplaySize(bounds[0], bounds[1], getThumbWidth(), getThumbHeight());
            setImageSize(size.width, size.height, thumbnail);
        }
    }

    /**
     * For video, builds a ".jpeg" path from the attachment's save path and generates a thumbnail
     * there, returning null if generation fails; for other types, sourcePath is returned
     * unchanged.
     */
    private String getVideoThumbPath(String sourcePath, IMMessage message) {
        // 视频消息从视频文件生成缩略图
        if (message.getMsgType() == MsgTypeEnum.video) {
            String thumbPath = ((VideoAttachment) message.getAttachment()).getThumbPathForSave();
            try {
                int dotIndex = thumbPath.lastIndexOf(".");
                // A dot counts as an extension only after the last slash: "/a/b/x.mp4" becomes
                // "/a/b/x.jpeg", and "/a.b/x" becomes "/a.b/x.jpeg".
                String path = dotIndex > thumbPath.lastIndexOf("/") ? thumbPath.substring(0, dotIndex + 1) : thumbPath + ".";
                thumbPath = path + "jpeg";
            } catch (Exception e) {
                thumbPath = thumbPath + ".jpeg";
            }
            boolean rs = BitmapSizeUtils.createVideoThumbnail(sourcePath, thumbPath);
            return rs ? thumbPath : null;
        } else {
            return sourcePath;
        }
    }
}
