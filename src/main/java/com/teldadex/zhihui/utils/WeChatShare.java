/*
 * Sends text, web pages, videos and raw images to WeChat and opens mini programs through the
 * Tencent OpenSDK, all from one process-wide instance holding the first Context and a registered
 * IWXAPI. Callers build a ShareContent and pass it with a scene to shareContent or dispatchShare,
 * which pick a sender by share type. The IMAGE case sends nothing there; bitmaps go through
 * shareImage instead. Web page shares fetch a thumbnail on an IO thread and send from the main
 * thread, while the other senders build and send synchronously. Every request carries a
 * transaction string made of a type prefix and the current millisecond time.
 */
package com.teldadex.zhihui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信分享：文本、网页、视频、图片，以及打开小程序
 */

public class WeChatShare {
    /**
     * Created once with the first Context passed to getInstance; contexts passed later are
     * ignored.
     */
    private static WeChatShare instance;
    private IWXAPI api;
    private Context context;
    private ShareContent imageShareContent;
    private ShareContent webPageShareContent;

    private WeChatShare(Context context) {
        this.context = context;
        registerApi(context);
    }

    private void registerApi(Context context) {
        // The client is created only when absent, but registerApp runs on every call of this
        // method.
        if (null == this.api) {
            this.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void shareVideo(ShareContent videoContent, int scene) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoContent.getUrl();

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = videoContent.getTitle();
        msg.description = videoContent.getDescription();
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), videoContent.getThumbResId());
        // Scaled to 150x150 for the thumbnail. createScaledBitmap can return the source itself
        // when the size already matches, so the original is recycled only when a new bitmap was
        // made, keeping thumbBmp valid.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        msg.thumbData = BitmapUtil.toByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    public void shareWebPage(ShareContent webPage, int scene) {
        // Only web page shares and mini program launches check for the installed client;
        // shareText, shareVideo and shareImage send without checking.
        if (!this.api.isWXAppInstalled()) {
            GlobalToastUtils.showNormalShort("微信客户端尚未安装");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webPage.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = webPage.getTitle();
        msg.description = webPage.getDescription();

        // 缩略图：无地址时用本地资源，否则下载网络图片
        Observable.create((ObservableOnSubscribe<Bitmap>) e -> {
            Bitmap bitmap;
            if (StringUtils.isEmpty(webPage.getThumbUrl())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), webPage.getThumbResId());
            } else {
                HttpURLConnection conn = null;
                InputStream input = null;
                try {
                    URL url = new URL(webPage.getThumbUrl());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    input = conn.getInputStream();
                    // Decoded with 120x120 as the size bound, to keep the thumbnail data small.
                    bitmap = com.blankj.utilcode.util.ImageUtils.getBitmap(input, 120, 120);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    bitmap = BitmapFactory.decodeResource(context.getResources(), webPage.getThumbResId());
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            // A failed decode can also return null, which falls back to the local icon.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), webPage.getThumbResId());
            }
            e.onNext(bitmap);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Bitmap bitmap) {
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), webPage.getThumbResId());
                }

                // msg was built before the download started; only its thumbnail is filled in here,
                // just before sending.
                msg.thumbData = BitmapUtil.toByteArray(bitmap, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Created on the first call; the Context given then is stored and used for later resource
     * loading.
     */
    public static WeChatShare getInstance(Context context) {
        if (null == instance) {
            instance = new WeChatShare(context);
        }
        return instance;
    }

    public boolean isInstalled(Context context) {
        // Creates and registers the client first if it is absent, then reports whether the WeChat
        // app is installed.
        if (null == this.api) {
            this.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        return api.isWXAppInstalled();
    }

    private void shareText(ShareContent textContent, int scene) {
        // The description serves as both the text body and the message description; the title is
        // not used.
        String text = textContent.getDescription();
        WXTextObject textObj=new WXTextObject();
        textObj.text=text;
        WXMediaMessage msg=new WXMediaMessage();
        msg.mediaObject=textObj;
        msg.description=text;

        SendMessageToWX.Req req=new SendMessageToWX.Req();
        req.transaction=buildTransaction("textshare");
        req.message=msg;
        req.scene=scene;
        api.sendReq(req);
    }

    public void dispatchShare(ShareContent content, int scene) {
        // Unknown types fall through and send nothing.
        switch (content.getShareType()) {
            case ShareContent.TEXT:
                shareText(content,scene);
                break;
            case ShareContent.IMAGE:

                break;
            case ShareContent.WEBPAGE:
                shareWebPage(content, scene);
                break;
            case ShareContent.VIDEO:
                shareVideo(content, scene);
                break;
        }
    }

    public void shareContent(ShareContent content, int scene) {
        // Differs from dispatchShare only by clearing MainActivity.sharedDynamic before sending.
        MainActivity.sharedDynamic = null;
        switch (content.getShareType()) {
            case ShareContent.TEXT:
                shareText(content,scene);
                break;
            case ShareContent.IMAGE:

                break;
            case ShareContent.WEBPAGE:
                shareWebPage(content, scene);
                break;
            case ShareContent.VIDEO:
                shareVideo(content, scene);
                break;
        }
    }


    public void launchMiniProgram(String username, String path){
        if (api != null && !api.isWXAppInstalled()) {
            GlobalToastUtils.showNormalShort("微信客户端尚未安装");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        // An empty path leaves req.path unset.
        if(!TextUtils.isEmpty(path)){
            req.path = path;
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    public ShareContent getImageContent(Bitmap bitmap) {
        // One ImageContent is created lazily and reused, so every call returns the same object.
        if (null == imageShareContent) {
            imageShareContent = new ImageContent();
        }

        ImageContent imageContent= (ImageContent) imageShareContent;
        imageContent.setBitmap(bitmap);

        return imageContent;
    }

    public ShareContent getWebPageContent(String title, String detail, String url, int icon) {
        // One WebPageContent is reused and every call overwrites all its fields. thumbUrl is reset
        // to "", so shareWebPage uses the local icon instead of downloading. A share still
        // fetching its thumbnail reads thumbUrl and thumbResId from this same object.
        if (null == webPageShareContent) {
            webPageShareContent = new WebPageContent();
        }

        WebPageContent webPageContent= (WebPageContent) webPageShareContent;
        webPageContent.setTitle(title);
        webPageContent.setDescription(detail);
        webPageContent.setThumbResId(icon);
        webPageContent.setUrl(url);
        webPageContent.setThumbUrl("");

        return webPageContent;
    }
    
    public void shareImage(Bitmap bitmap,int scene){
        // The whole bitmap goes into the image object, and no thumbnail is set.
        WXImageObject imageObject=new WXImageObject(bitmap);
        WXMediaMessage msg=new WXMediaMessage();
        msg.mediaObject=imageObject;

        SendMessageToWX.Req req=new SendMessageToWX.Req();
        req.transaction=buildTransaction("imgshareappdata");
        req.message=msg;
        req.scene=scene;
        api.sendReq(req);
    }

    private String buildTransaction(String type){
        // A null type gives just the millisecond time; otherwise the prefix is joined to it, so
        // "webpage" at 123456 ms gives "webpage123456".
        return (type==null)?String.valueOf(System.currentTimeMillis()):type+System.currentTimeMillis();
    }



    /**
     * Inner, non-static classes, so each content object is tied to a WeChatShare instance.
     */
    public class ImageContent extends ShareContent {


        public void setBitmap(Bitmap bitmap) {

        }

        @Override
        protected String getThumbUrl() {
            return null;
        }

        @Override
        protected String getUrl() {
            return null;
        }

        @Override
        protected int getShareType() {
            // Every getter other than the type returns null or 0.
            return IMAGE;
        }

        @Override
        protected int getThumbResId() {
            return 0;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getDescription() {
            return null;
        }
    }

    /**
     * Mutable holder filled by getWebPageContent; shareWebPage reads its url, title, description,
     * thumbUrl and thumbResId.
     */
    public class WebPageContent extends ShareContent {

        private String thumbUrl;
        private String title;
        private String url;
        private String description;
        private int thumbResId;

        public void setThumbUrl(String thumb) {
            thumbUrl = thumb;
        }


        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDescription(String detail) {
            description = detail;
        }

        public void setThumbResId(int icon) {
            thumbResId = icon;
        }

        @Override
        protected int getShareType() {
            return WEBPAGE;
        }

        @Override
        protected String getThumbUrl() {
            return thumbUrl;
        }

        @Override
        protected int getThumbResId() {
            return thumbResId;
        }

        @Override
        protected String getTitle() {
            return title;
        }

        @Override
        protected String getUrl() {
            return url;
        }

        @Override
        protected String getDescription() {
            return description;
        }
    }

    public abstract class ShareContent {

        /**
         * Type codes that shareContent and dispatchShare switch on to pick a sender.
         */
        public static final int TEXT = 1;
        public static final int IMAGE = 2;
        public static final int WEBPAGE = 3;
        public static final int VIDEO = 4;

        /**
         * A private constructor means only classes nested in WeChatShare can extend this.
         */
        private ShareContent() {
        }

        protected abstract int getShareType();

        protected abstract String getThumbUrl();

        protected abstract int getThumbResId();

        protected abstract String getTitle();

        protected abstract String getUrl();

        protected abstract String getDescription();
    }
}
