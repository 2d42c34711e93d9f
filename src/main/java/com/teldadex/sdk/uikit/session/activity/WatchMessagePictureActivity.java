/*
 * Shows a full-screen, swipeable gallery of the image messages in the conversation of the message
 * passed in, opening at that message. onCreate reads the message, queries the session's image
 * messages, reverses their order, finds the starting index and builds a pager whose pages are
 * inflated on demand. Selecting a page binds that page's views, installs gestures, and then either
 * shows the local file or shows a thumbnail while the attachment downloads. A message-status
 * observer redraws the page when its download ends or fails. A long press opens a menu to forward,
 * save, share or follow a scanned code, working on the fields that track the selected page.
 */
package com.teldadex.sdk.uikit.session.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.DepartInfoCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.EasyAlertDialog;
import com.teldadex.sdk.uikit.common.ui.imageview.BaseZoomableImageView;
import com.teldadex.sdk.uikit.common.ui.imageview.ImageGestureListener;
import com.teldadex.sdk.uikit.common.ui.widget.NoScrollViewPager;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.ContactSelectType;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.media.GalleryHelper;
import com.teldadex.sdk.uikit.session.bean.QRCodeVO;
import com.teldadex.sdk.uikit.session.helper.MessageObservers;
import com.teldadex.sdk.uikit.support.util.image.BitmapSizeUtils;
import com.teldadex.sdk.uikit.support.util.image.ImageSizeCalculator;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.web.WebNimViewActivity;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.message.SenderNickCache;
import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.util.RoleManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchMessagePictureActivity extends UI {
    private static final String logTag = WatchMessagePictureActivity.class.getSimpleName();

    // view
    private BaseZoomableImageView zoomImageView;// 支持缩放的image view
    /**
     * Per-page view used instead of the zoomable view when the image path ends in ".gif"; it is
     * reassigned by bindPage, like zoomImageView.
     */
    private ImageView gifImageView;
    private NoScrollViewPager viewPager;

    protected EasyAlertDialog actionDialog;
    private PagerAdapter pagerAdapter;
    private View loadingLayout;

    // data
    private List<IMMessage> imageMessages = new ArrayList<>();
    /**
     * Pending attachment download for the selected page; it is aborted on every page change and in
     * onDestroy, so this screen leaves at most one download of its own running.
     */
    private AbortableFuture downloadFuture;
    /**
     * Position of the opening message in imageMessages; it stays 0 when findCurrentIndex finds no
     * match.
     */
    private int currentIndex = 0;
    /**
     * Set when a page is selected and cleared once scrolling settles, so selectPage runs once per
     * swipe rather than on every scroll frame.
     */
    private boolean pageSelected = false;
    /**
     * Starts as the message from the intent and is then replaced by loadMessage with each selected
     * page's message; the status observer and the action menu both act on it.
     */
    private IMMessage currentMessage;
    private Handler handler;

    /**
     * Kept across the contact-selector round trip so onActivityResult knows which message to send.
     */
    private IMMessage forwardMessage;

    /**
     * The message travels as a serializable extra under a key that onCreate reads back, so both
     * places must use the same key.
     */
    @SuppressLint("WrongConstant")
    public static void start(Context context, IMMessage message) {
        Intent i = new Intent();
        i.putExtra("INTENT_EXTRA_IMAGE", message);
        i.setClass(context, WatchMessagePictureActivity.class);
        context.startActivity(i);
    }

    /**
     * Created and registered on the first share, then reused.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_picture_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 解析intent
        Intent intent = getIntent();
        currentMessage = (IMMessage) intent.getSerializableExtra("INTENT_EXTRA_IMAGE");

        // Must run before the query, because the query callback uses viewPager to build the
        // gallery.
        initViews();

        // 查询当前会话中的所有图片消息
        queryImageMessages();

        // scheduleLoad posts showImage to this handler.
        handler = new Handler();

        // 监听消息状态
        observeMsgStatus(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering needs the same observer instance that was registered. Clearing the adapter
        // lets the pager destroy its pages, which calls clear on each zoomable view.
        observeMsgStatus(false);
        viewPager.setAdapter(null);
        if (downloadFuture != null) {
            downloadFuture.abort();
            downloadFuture = null;
        }
        super.onDestroy();
    }

    /**
     * Single tap goes through exit(), which subclasses may override, while onFinish finishes
     * directly; the pager is handed to the view so it can work alongside page swipes.
     */
    protected void setupGestures(BaseZoomableImageView zoomImageView) {
        zoomImageView.setImageGestureListener(new ImageGestureListener() {
            @Override
            public void onSingleTap() {
                exit();
            }

            @Override
            public void onLongPress() {
                showActionMenu();
            }

            @Override
            public void onFinish() {
                WatchMessagePictureActivity.this.finish();
            }
        });

        zoomImageView.setViewPager(viewPager);
    }

    /**
     * Finds the page view by the Integer tag set in instantiateItem. If that view is not attached
     * yet, the lookup is posted again for the next animation frame and repeats until the view
     * appears.
     */
    protected void bindPage(final int index) {
        View highlightView = viewPager.findViewWithTag(index);
        if (highlightView == null) {
            ViewCompat.postOnAnimation(viewPager, new Runnable() {
                public void run() {
                    bindPage(index);
                }
            });
            return;
        }
        // Both fields are replaced here, so later loads and menus target the newly selected page's
        // views.
        zoomImageView = highlightView.findViewById(ResourceIds.watch_image_view);
        gifImageView = highlightView.findViewById(ResourceIds.watch_image_view_gif);
        // Tapping a GIF finishes directly rather than through exit().
        gifImageView.setOnClickListener(v -> {
            finish();
        });
        gifImageView.setOnLongClickListener(v -> {
            showActionMenu();
            return true;
        });
    }

    private int getDefaultImageRes() {
        return R.drawable.nim_image_default;
    }

    private int getDownloadFailedImageRes() {
        return R.drawable.nim_image_download_failed;
    }

    private void observeMsgStatus(boolean register) {
        UcSTARSDKClient.getService(MsgServiceObserve.class)
                .observeMsgStatus(msgStatusObserver, register);
    }

    /**
     * Events for other messages are dropped by isTheSame. For the current message, a finished
     * download with a local path triggers scheduleLoad, a failed one shows the failure image and a
     * toast, and any other status is ignored.
     */
    private Observer<IMMessage> msgStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            if (msg.isTheSame(currentMessage)) {
                // Ignores events that arrive after the activity has been destroyed.
                if (isDestroyedCompatible()) {
                    return;
                }
                if (isImageDownloaded(msg)) {
                    scheduleLoad(msg);
                } else if (msg.getAttachStatus() == AttachStatusEnum.fail) {
                    showLoadFailed();
                }
            }
        }
    };

    /**
     * True only when the status is transferred and the path is non-empty. The cast means it may
     * only be called with image messages.
     */
    private boolean isImageDownloaded(IMMessage msg) {
        return msg.getAttachStatus() == AttachStatusEnum.transferred
                && !TextUtils.isEmpty(((ImageAttachment) msg.getAttachment()).getPath());
    }

    /**
     * An empty anchor message with time 0 and a limit of Integer.MAX_VALUE asks for the session's
     * image messages in one call. The returned list is reversed before use.
     */
    private void queryImageMessages() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(currentMessage.getSessionId(),
                currentMessage.getSessionType(), 0);
        UcSTARSDKClient.getService(MsgService.class)
                .queryMessageListByType(MsgTypeEnum.image, anchor, Integer.MAX_VALUE)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> msgs) {
                        imageMessages.addAll(msgs);
                        Collections.reverse(imageMessages);
                        // The index must be known before setupViewPager, because setCurrentItem
                        // and instantiateItem both read currentIndex.
                        findCurrentIndex();
                        setupViewPager();
                    }

                    @Override
                    public void onFailed(int code) {
                        // On failure or exception the pager never gets an adapter, so no page is
                        // shown.
                        Log.i(logTag, "query msg by type failed, code:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    /**
     * Linear scan by uuid; the first match wins. For example, with five messages and the opening
     * one at position 3, currentIndex becomes 3.
     */
    private void findCurrentIndex() {
        for (int i = 0; i < imageMessages.size(); ++i) {
            IMMessage message = imageMessages.get(i);
            if (isSameMessage(currentMessage, message)) {
                currentIndex = i;
                break;
            }
        }
    }

    private void initViews() {
        actionDialog = new EasyAlertDialog(this);
        loadingLayout = findViewById(ResourceIds.loading_layout);
        viewPager = findViewById(ResourceIds.view_pager_image);
        // false enables swiping between pages.
        viewPager.setNoScroll(false);
    }

    private void setupViewPager() {
        pagerAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page and calls clear on its zoomable view; this runs when a page
                // moves outside the offscreen limit or the adapter is cleared.
                View layout = (View) object;
                BaseZoomableImageView zoomableImageView = layout
                        .findViewById(ResourceIds.watch_image_view);
                container.removeView(layout);
                zoomableImageView.clear();
            }

            @Override
            public int getCount() {
                return imageMessages == null ? 0 : imageMessages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Inflated without a parent and then added to the container by hand, as
                // PagerAdapter requires.
                ViewGroup layout = (ViewGroup) LayoutInflater.from(WatchMessagePictureActivity.this)
                        .inflate(R.layout.image_layout_multi_touch, null);
                layout.setBackgroundColor(Color.BLACK);
                container.addView(layout);

                layout.setTag(position);// 设置Tag，方便在ViewPager中查找
                // The page-change listener is added after setCurrentItem and does not fire for the
                // first page, so the opening page is loaded here when it is created.
                if (position == currentIndex) {
                    selectPage(position);
                }
                return layout;
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
                // reusing existing ones.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages alive on each side of the current one, so up to five page views exist at
        // once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageSelected = true;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager has settled exactly on position; together with
                // pageSelected, this loads the page once after the swipe ends.
                if (positionOffset == 0 && pageSelected) {
                    pageSelected = false;
                    selectPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Aborts the previous page's download first, then binds views and gestures, then loads;
     * loadMessage relies on zoomImageView set by bindPage.
     */
    private void selectPage(int position) {
        // 取消原来的下载请求
        if (downloadFuture != null) {
            downloadFuture.abort();
            downloadFuture = null;
        }

        bindPage(position);
        setupGestures(zoomImageView);
        loadMessage(imageMessages.get(position));
    }

    // load已下载到本地的图片
    private void scheduleLoad(final IMMessage message) {
        // Hides the spinner right away; the post runs showImage on a later turn of the message
        // loop, after the current work has finished.
        loadingLayout.setVisibility(View.GONE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                showImage(message);
            }
        });
    }

    // 下载远程图片
    private void loadMessage(IMMessage message) {
        // Updated before anything else so status events for this message are recognised by the
        // observer.
        currentMessage = message;
        if (isImageDownloaded(message)) {
            scheduleLoad(message);
        } else {
            // Shows a thumbnail or default image now; the finished download arrives later through
            // msgStatusObserver, which calls scheduleLoad.
            showMessage(message);
            downloadFuture = UcSTARSDKClient.getService(MsgService.class)
                    .downloadAttachment(message, false);
        }
    }

    /**
     * The spinner is shown only while the full image path is empty, that is while the file is not
     * yet local.
     */
    private void showMessage(IMMessage message) {
        loadImage(message);

        // 显示下载进度
        String path = ((ImageAttachment) message.getAttachment()).getPath();
        if (TextUtils.isEmpty(path)) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the picture with the download-failed drawable when a page is bound, then shows a
     * toast.
     */
    private void showLoadFailed() {
        loadingLayout.setVisibility(View.GONE);
        if (zoomImageView != null) {
            Bitmap bitmap = ImageSizeCalculator.decodeResource(getDownloadFailedImageRes());
            zoomImageView.setImageBitmap(bitmap);
        }
        GlobalToastUtils.showNormalShort("图片加载失败");
    }

    /**
     * Prefers the thumbnail path and falls back to the full path, decoding either at thumbnail
     * size. If neither decodes, it shows the default drawable. Nothing is drawn while
     * zoomImageView is null.
     */
    private void loadImage(IMMessage message) {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        String thumbPah = attachment.getThumbPath();
        String sourcePath = attachment.getPath();
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(thumbPah)) {
            bitmap = ImageSizeCalculator.decodeFile(thumbPah, BitmapSizeUtils.getThumbnailSize(thumbPah));
        } else if (!TextUtils.isEmpty(sourcePath)) {
            bitmap = ImageSizeCalculator.decodeFile(sourcePath,
                    BitmapSizeUtils.getThumbnailSize(sourcePath));
        }

        if (bitmap != null && zoomImageView != null) {
            zoomImageView.setImageBitmap(bitmap);
        } else if (zoomImageView != null) {
            bitmap = ImageSizeCalculator.decodeResource(getDefaultImageRes());
            zoomImageView.setImageBitmap(bitmap);
        }
    }

    // 显示图片到当前页
    private void showImage(IMMessage message) {
        // No page is bound yet, so the error toast is shown and nothing is drawn.
        if (zoomImageView == null) {
            GlobalToastUtils.showNormalLong(StringResources.picker_image_error);
            return;
        }

        String thumbPath = ((ImageAttachment) message.getAttachment()).getPath();
        try {
            // For "/a/pic.gif" the suffix is ".gif". A path with no dot makes lastIndexOf return
            // -1 and substring throw, and a null path throws too; both are caught and fall through
            // to bitmap decoding. The check is case-sensitive, so ".GIF" is decoded as a still
            // bitmap.
            String fileEnd = thumbPath.substring(thumbPath.lastIndexOf("."),
                    thumbPath.length());
            if (".gif".equals(fileEnd)) {
                // GIFs are played by Glide in the plain ImageView, and the zoomable view is hidden
                // for this page.
                zoomImageView.setVisibility(View.GONE);
                gifImageView.setVisibility(View.VISIBLE);
                Glide.with(this).asGif().load(thumbPath).into(gifImageView);
                return;
            }
        } catch (Exception e) {
        }
        // 显示大图（不剪裁）

        if (TextUtils.isEmpty(thumbPath)) {
            // Reached for a null or empty path, where the default drawable is shown.
            Bitmap bitmap = ImageSizeCalculator.decodeResource(getDefaultImageRes());
            zoomImageView.setImageBitmap(bitmap);
            return;
        }

        // Unlike loadImage, this decodes at the size returned by getImageSize rather than at
        // thumbnail size.
        Bitmap bitmap = ImageSizeCalculator.decodeFile(thumbPath,
                BitmapSizeUtils.getImageSize(thumbPath, false));

        // A file that exists but fails to decode gets both an error toast and the failure
        // drawable.
        if (bitmap == null) {
            GlobalToastUtils.showNormalLong(StringResources.picker_image_error);
            Bitmap bitmapFailed = ImageSizeCalculator.decodeResource(getDownloadFailedImageRes());
            zoomImageView.setImageBitmap(bitmapFailed);
        } else {
            zoomImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Messages are matched by uuid alone.
     */
    protected boolean isSameMessage(IMMessage m1, IMMessage m2) {
        return m1.getUuid().equals(m2.getUuid());
    }

    protected void exit() {
        finish();
    }

    /**
     * Acts as a toggle: when the dialog is already showing, or the activity is finishing, the
     * dialog is dismissed instead. Items are cleared and rebuilt on each call, and no menu opens
     * while the current message has no local file.
     */
    protected void showActionMenu() {
        if (!actionDialog.isShowing() && !isFinishing()) {
            actionDialog.clearItems();
            String filepath = ((FileAttachment) currentMessage.getAttachment()).getPath();
            if (TextUtils.isEmpty(filepath)) {
                return;
            }

            Bitmap bitmap = zoomImageView.getImageBitmap();
            // 转发消息
            actionDialog.addItem(getString(StringResources.forward_msg), () -> startForward(currentMessage));
            // 保存到本地
            actionDialog.addItem(getString(StringResources.save_to_device), () -> GalleryHelper.saveImageToGallery(WatchMessagePictureActivity.this, filepath));
            // 分享到微信
            actionDialog.addItem(getString(StringResources.share_to_wechat), () -> shareToWechat(currentMessage));
            // Accepts QR and Data Matrix codes; photo mode is set because the input is a still
            // bitmap.
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().
                    setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE).setPhotoMode(true).create();
            // Decoding runs synchronously on the UI thread before the dialog appears; the scan
            // item is added only when at least one code is found.
            HmsScan[] results = ScanUtil.decodeWithBitmap(this, bitmap, options);
            // 识别二维码
            if (results != null && results.length > 0) {
                // Only the first decoded code is used.
                actionDialog.addItem(getString(StringResources.show_qr_code), () -> handleScanResult(results[0].showResult));
            }

            actionDialog.show();
        } else {
            // The else branch closes a dialog that is already open.
            actionDialog.dismiss();
        }
    }

    /**
     * Refuses a missing path and any file of 1024 * 1024 * 25 = 26,214,400 bytes or more;
     * otherwise it sends the local file path as an image request.
     */
    private void shareToWechat(IMMessage currentMessage) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        String path = ((ImageAttachment) currentMessage.getAttachment()).getPath();
        if (com.blankj.utilcode.util.StringUtils.isEmpty(path)) {
            GlobalToastUtils.showNormalShort("图片未加载成功");
        } else if (new File(path).length() >= 1024 * 1024 * 25) {
            GlobalToastUtils.showNormalShort("图片过大，无法发送");
        } else {
            WXImageObject imgObj = new WXImageObject();
            imgObj.imagePath = path;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "img" followed by the current time in milliseconds.
            req.transaction = makeUniqueId("img");
            req.message = msg;
            // Targets a chat session rather than a shared timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }

    /**
     * A null type yields the bare millisecond count.
     */
    private String makeUniqueId(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }

    /**
     * Opens the selector for a single friend; request code 0x50 must match the case in
     * onActivityResult.
     */
    private void startForward(IMMessage message) {
        forwardMessage = message;
        //选择转发对象
        Option option = new Option();
        option.title = getString(StringResources.object_selector);
        option.type = ContactSelectType.FRIEND;
        option.multi = false;
        option.maxSelectNum = 1;
        UIKitManager.openObjectSelect(this, option, 0x50);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed selections are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0x50:
                ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                if (selected == null || selected.isEmpty()) {
                    return;
                }
                // The group flag from the selector decides between a team and a one-to-one
                // session; only the first selected id is used.
                boolean isSendGroup = data.getBooleanExtra("result_send_is_group", false);
                forwardMessageTo(selected.get(0), forwardMessage, isSendGroup ? SessionTypeEnum.Team : SessionTypeEnum.P2P);
                break;
        }
    }

    private void handleScanResult(String result) {
        if (result == null) {
            return;
        } else if (result.contains("#authtoken") && (result.contains("lingzhu://")
                || com.teldadex.zhihui.main.fragment.PicturePreviewFragment.isAppHost(result))) {
            result = result.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
        }
        if (result.contains("lingzhu://")) {
            result = result.replace("lingzhu://", "");
            try {
                // Only the "out_side_login" action is handled; it routes to the login screen with
                // the sid from the payload. Other actions are ignored, and parse errors are
                // logged.
                QRCodeVO qrCodeVO = GsonUtils.fromJson(result, QRCodeVO.class);
                if ("out_side_login".equals(qrCodeVO.getAction())) {
                    ARouter.getInstance()
                            .build("/app/OutSideLoginActivity")
                            .withString("sid", qrCodeVO.getData().getSid())
                            .navigation(this);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        } else {
            //设置了二维码跳转的
            if (!StringUtils.isEmpty(AppConfigCache.getInstance().getQrRedirectUrl())) {
                // The scanned text is URL-encoded and placed at "#redirect_url" in the template,
                // and the template's own "#authtoken" is filled with the token.
                String redirectString = EncodeUtils.urlEncode(result);
                result = AppConfigCache.getInstance().getQrRedirectUrl()
                        .replace("#redirect_url", redirectString)
                        .replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
            }
            // 日志中隐藏访问令牌
            String accessToken = SDKSharedPreferences.getInstance().getAccessToken();
            // Replaces every occurrence of the token in the logged text; for example, a token
            // "abc" in "x?t=abc" is logged as "x?t=***".
            LogUtils.d(new Object[]{"url : " + (TextUtils.isEmpty(accessToken) ? result : result.replace(accessToken, "***"))});
            // URLs with "browsertype=2" go to an external viewer through a VIEW intent; all others
            // open in the in-app web view.
            if (!TextUtils.isEmpty(result) && result.contains("browsertype=2")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(result));
                intent.setAction("android.intent.action.VIEW");
                startActivity(intent);
            } else {
                WebNimViewActivity.start(this, "加载中...", result);
            }
        }

    }

    /**
     * Builds a forward copy of the message, attaches sender and session details to its local
     * extension, and then sends it. A null copy means the message type cannot be forwarded.
     */
    private void forwardMessageTo(String toAccount, IMMessage intentMsg, SessionTypeEnum sessionType) {
        IMMessage msg = MessageBuilder.createForwardMessage(intentMsg, toAccount, sessionType);

        if (msg == null) {
            GlobalToastUtils.showNormalShort("该类型不支持转发");
            return;
        }

        // Starts from any existing local extension so keys already present are kept, and creates a
        // new map when there is none.
        Map<String, Object> map = msg.getLocalExtension();
        if (map == null) {
            map = new HashMap<>();
        }

        // 发送者昵称和部门路径
        String senderPath = DepartInfoCache.getInstance().getDepartPath(SDKGlobal.currAccount());
        String senderNick = SenderNickCache.get().getNick(SDKGlobal.currAccount());
        // Falls back to the cached user name when the nick is empty or equal to the account id;
        // "sendername" is stored only when the final name differs from the account id.
        if (TextUtils.isEmpty(senderNick) || SDKGlobal.currAccount().equals(senderNick)) {
            senderNick = UcUserInfoCache.getInstance().getUserName(SDKGlobal.currAccount());
        }
        if (!TextUtils.equals(senderNick, SDKGlobal.currAccount())) {
            map.put("sendername", senderNick);
        }
        if (!TextUtils.isEmpty(senderPath)) {
            map.put("senderpath", senderPath);
        }
        if (!TextUtils.isEmpty(RoleManagerUtil.getInstance().getRole())) {
            map.put("role", RoleManagerUtil.getInstance().getRole());
        }

        // 群聊记录类型(群聊)
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(toAccount);
            // Forwarding to a team is allowed only if the team is cached and the user is a member;
            // otherwise a toast is shown and nothing is sent.
            if (team != null && team.isMyTeam()) {
                map.put("teamtype", team.getType().getValue());
            } else {
                GlobalToastUtils.showNormalShort(StringResources.team_send_message_not_allow);
                return;
            }
        }
        // forward
        map.put("forward", "true");

        msg.setLocalExtension(map);

        // After sending, observers are notified so the forwarded message appears in local views.
        UcSTARSDKClient.getService(MsgService.class).sendMessage(msg, false);

        MessageObservers.getInstance().notifyMessage(msg);
    }

}
