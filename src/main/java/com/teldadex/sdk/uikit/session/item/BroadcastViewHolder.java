/*
 * Renders broadcast-attachment messages in one of several layouts, chosen by session id and
 * attachment resource: two robot card styles for "cms-robot001" and "cms-robot002", a share card
 * for "cmsShare", a plain title/content card, and an image card for "notice_broadcast".
 * setupContent first hides the top-level variant containers, then fills and wires the chosen one.
 * The non-robot cases then share the ding-icon toggle and the "see detail" footer with its
 * read/unread badge. Clicks lead into openDetailUrl, which rewrites placeholders in the detail URL
 * and routes by URL content or resource to an in-app screen, the system viewer or a web view.
 * Thumbnail sizing is bounded by getMaxWidth and getMaxHeight.
 */
package com.teldadex.sdk.uikit.session.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.ui.imageview.MsgThumbImageView;
import com.teldadex.sdk.uikit.session.ProcessedMessageStore;
import com.teldadex.sdk.uikit.session.bean.SecretaryData;
import com.teldadex.sdk.uikit.support.util.image.BitmapSizeUtils;
import com.teldadex.sdk.uikit.support.util.image.ImageSizeCalculator;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.utils.mentions.MentionTextFormatter;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.sdk.msg.attachment.BroadcastAttachment;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.attachment.VideoAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;

import java.io.File;
import java.util.Map;

public class BroadcastViewHolder extends BaseMessageViewHolder {
    private LinearLayout messageBroadcastLayout;//Ding消息布局
    private TextView broadcastTitleText, broadcastContentText;
    private RelativeLayout seeDetailLayout;
    private MsgThumbImageView broadcastImage;
    /**
     * Containers for the two robot session cards; setupContent makes robot001Layout visible only
     * for "cms-robot001" and robot002Layout only for "cms-robot002", and hides both for every
     * other session.
     */
    private View robot001Layout, robot002Layout;
    private MsgThumbImageView informationImage, dynamicImage, organizationAvatar;
    private TextView informationTitleText, dynamicContentText, organizationNameText;
    private TextView shareTitleText, shareContentText;
    private LinearLayout shareLayout;
    private MsgThumbImageView shareImage;
    private ImageView dingIcon;
    /**
     * Shown only for incoming messages that carry a detail URL; it holds unReadCard and readCard,
     * and exactly one of them is made visible.
     */
    private LinearLayout readStatusLayout;
    private CardView unReadCard, readCard;
    private View dingLineView,dingContentLayout;

    /**
     * Width bound used by setThumbSize: 0.9375 of the screen width truncated to int, e.g. a 1080
     * px screen gives 1012 (from 1012.5).
     */
    public static int getMaxWidth() {
        return (int) (DensityUtil.screenWidth * 0.9375);
    }

    /**
     * Height bound with half the width factor, so the bounding box is 2:1; a 1080 px screen gives
     * 506 (from 506.25).
     */
    public static int getMaxHeight() {
        return (int) (DensityUtil.screenWidth * 0.46875);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_broadcast;
    }

    @Override
    protected void initSubviews() {
        dingContentLayout = findView(ResourceIds.ding_content_layout);
        robot001Layout = findView(ResourceIds.tobot001);
        informationTitleText = findView(ResourceIds.informationTitle);
        informationImage = findView(ResourceIds.informationImage);

        robot002Layout = findView(ResourceIds.tobot002);
        organizationAvatar = findView(ResourceIds.organizationAvatar);
        organizationNameText = findView(ResourceIds.organizationName);
        dynamicImage = findView(ResourceIds.dynamicImage);
        dynamicContentText = findView(ResourceIds.dynamicContent);

        messageBroadcastLayout = findView(ResourceIds.message_broadcast_layout);
        shareLayout = findView(ResourceIds.shareLayout);
        broadcastTitleText = findView(ResourceIds.broadcast_title);
        shareTitleText = findView(ResourceIds.shareTitle);
        shareContentText = findView(ResourceIds.shareContent);
        shareImage = findView(ResourceIds.shareImage);
        dingIcon = findView(ResourceIds.dingIcon);
        dingLineView = findView(ResourceIds.vBroadcastLine);
        broadcastContentText = findView(ResourceIds.broadcast_content);
        seeDetailLayout = findView(ResourceIds.broadcast_see_detail_layout);
        readStatusLayout = findView(ResourceIds.messageReadStatusLayout);
        unReadCard = findView(ResourceIds.unReadCard);
        readCard = findView(ResourceIds.readedCard);
        broadcastImage = findView(ResourceIds.broadcast_img);
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    @Override
    protected boolean isCenterAligned() {
        // The two robot sessions and the notice_broadcast session are centered; every other
        // session returns false.
        if ("cms-robot001".equals(message.getSessionId())||"cms-robot002".equals(message.getSessionId())) {
            return true;
        }
        return "notice_broadcast".equals(message.getSessionId());
    }

    @Override
    protected void setupContent() {
        // The cast relies on MsgViewHolderFactory mapping BroadcastAttachment and its subclasses
        // to this holder; the theme is read up front because robot002 and the ding check below
        // both use it.
        BroadcastAttachment broadcastAttachment = (BroadcastAttachment) message.getAttachment();
        String broadcastTitle = broadcastAttachment.getTheme();

        // All three top-level variants are hidden first so that, when this holder is bound to
        // another message, only the branch chosen below ends up visible.
        robot001Layout.setVisibility(View.GONE);
        robot002Layout.setVisibility(View.GONE);
        dingContentLayout.setVisibility(View.GONE);

        // Robot001 card: message content is the title, and themeImgUrl from the local extension is
        // loaded only when non-null with a non-empty string form. The early return means the ding
        // toggle and detail footer below never run for this session.
        if("cms-robot001".equals(message.getSessionId())) {
            robot001Layout.setVisibility(View.VISIBLE);
            informationTitleText.setText(message.getContent());
            Object themeImgUrl = message.getLocalExtension().get("themeImgUrl");
            if (themeImgUrl != null && !TextUtils.isEmpty(themeImgUrl.toString())) {
                String imageUrl = themeImgUrl.toString();
                informationImage.loadImage(false, imageUrl, message.getUuid(), getPlaceholderRes());
            }
            // Tapping opens the detail URL without marking the message read (updateReadStatus
            // false), and does nothing when the URL is empty.
            robot001Layout.setOnClickListener(v -> {
                String detailUrl = broadcastAttachment.getDetailUrl();
                //如果不为空,则跳极简浏览器
                if (!com.blankj.utilcode.util.StringUtils.isEmpty(detailUrl)) {
                    openDetailUrl(false, broadcastAttachment, detailUrl);
                }
            });

            return;
        }

        // Robot002 card: the attachment theme is the organization name, content goes through
        // MentionTextFormatter, and themeImgUrl and headImgUrl from the local extension are loaded
        // when present; this branch also returns early.
        if("cms-robot002".equals(message.getSessionId())) {
            robot002Layout.setVisibility(View.VISIBLE);
            organizationNameText.setText(broadcastTitle);
            //解析消息内容
            dynamicContentText.setText(MentionTextFormatter.format(message.getContent(), context));

            Map<String, Object> messageLocalExtension = message.getLocalExtension();

            Object themeImgUrl = messageLocalExtension.get("themeImgUrl");
            if (themeImgUrl != null && !TextUtils.isEmpty(themeImgUrl.toString())) {
                String imageUrl = themeImgUrl.toString();
                dynamicImage.loadImage(false, imageUrl, message.getUuid(), getPlaceholderRes());
            }
            Object headImgUrl = messageLocalExtension.get("headImgUrl");
            if (headImgUrl != null && !TextUtils.isEmpty(headImgUrl.toString())) {
                String imageUrl = headImgUrl.toString();
                organizationAvatar.loadImage(false, imageUrl, message.getUuid(), getPlaceholderRes());
            }

            findView(ResourceIds.tobot002).setOnClickListener(v -> {
                String detailUrl = broadcastAttachment.getDetailUrl();
                //如果不为空,则跳极简浏览器
                if (!com.blankj.utilcode.util.StringUtils.isEmpty(detailUrl)) {
                    openDetailUrl(false, broadcastAttachment, detailUrl);
                }
            });

            return;
        }

        // From here on the ding card is used for every remaining message, with long-press handled
        // by the inherited longClickListener.
        dingContentLayout.setVisibility(View.VISIBLE);
        dingContentLayout.setOnLongClickListener(longClickListener);

        messageBroadcastLayout.setVisibility(View.VISIBLE);

        String sessionId = message.getSessionId();
        String broadcastContent = message.getContent();

        // cmsShare resource: the share card replaces the broadcast layout and gets its own tap to
        // the detail URL (again without read marking) and long-press handler.
        if (broadcastAttachment != null && "cmsShare".equals(broadcastAttachment.getResource())) {
            shareLayout.setVisibility(View.VISIBLE);
            messageBroadcastLayout.setVisibility(View.GONE);

            shareTitleText.setText(broadcastTitle);
            shareContentText.setText(broadcastContent);
            shareContentText.setText(MentionTextFormatter.format(broadcastContent, context));

            shareLayout.setOnClickListener(v -> {
                String detailUrl = broadcastAttachment.getDetailUrl();
                //如果不为空,则跳极简浏览器
                if (!com.blankj.utilcode.util.StringUtils.isEmpty(detailUrl)) {
                    openDetailUrl(false, broadcastAttachment, detailUrl);
                }
            });
            shareLayout.setOnLongClickListener(longClickListener);

            Object themeImgUrl = message.getLocalExtension().get("themeImgUrl");
            if (themeImgUrl != null && !TextUtils.isEmpty(themeImgUrl.toString())) {
                String imageUrl = themeImgUrl.toString();
                shareImage.loadImage(false, imageUrl, message.getUuid(), getPlaceholderRes());
            }
        } else if (broadcastAttachment != null && !"notice_broadcast".equals(sessionId)) {
            shareLayout.setVisibility(View.GONE);
            messageBroadcastLayout.setVisibility(View.VISIBLE);
            broadcastTitleText.setVisibility(View.VISIBLE);
            broadcastTitleText.setText(broadcastTitle);
            broadcastContentText.setText(broadcastContent);
            broadcastImage.setVisibility(View.GONE);
            messageBroadcastLayout.setOnClickListener(v -> {
                // Taps act only when the message config enables ding, and are ignored while the
                // list panel is showing.
                if (message != null && message.getConfig() != null && message.getConfig().enableDing) {//Ding
                    if (getListPanel().isPanelShowing()) {
                        return;
                    }
                    // Builds baseUrl + "/detail?token=<access token>&uri=<message uuid>", e.g.
                    // base B, token T and uuid U give B/detail?token=T&uri=U. It opens that URL
                    // through the ding browser route with request code 128.
                    String baseUrl = AppConfigCache.getInstance().getBaseUrl();
                    String url = baseUrl + "/detail";
                    String token = SDKSharedPreferences.getInstance().getAccessToken();
                    String uuid = message.getUuid();
                    String detailUrl = url + "?token=" + token + "&uri=" + uuid;
                    ARouter.getInstance()
                            .build("/app/DINGMsgBrowserActivity")
                            .withString("url", detailUrl)
                            .withString("title", context.getString(StringResources.ding_message))
                            .navigation((Activity) context, 128);

                }

            });
        } else if ("notice_broadcast".equals(sessionId) && broadcastAttachment != null) {
            shareLayout.setVisibility(View.GONE);
            messageBroadcastLayout.setVisibility(View.VISIBLE);
            broadcastContentText.setText(broadcastContent);
            broadcastImage.setVisibility(View.VISIBLE);
            String themeImgUrl = broadcastAttachment.getPath();
            String thumbPath = broadcastAttachment.getThumbPath();
            String url = broadcastAttachment.getUrl();
            if (!TextUtils.isEmpty(thumbPath)) {//优先显示本地文件
                loadThumbImage(broadcastImage , thumbPath, false);//设置图片显示
            } else if (!TextUtils.isEmpty(themeImgUrl)) {
                loadThumbImage(broadcastImage,themeImgUrl, true);//设置图片显示
            } else {
                loadThumbImage(broadcastImage,null, false);//设置图片显示
                //下载图片
                if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def || message.getAttachStatus() == AttachStatusEnum.fail) {
                    downloadAttachment();
                } else if(!TextUtils.isEmpty(url)){
                    broadcastImage.loadImage(false,url,message.getUuid(),getPlaceholderRes());
                    }

                // In this fallback the title is shown and the image view hidden, so a notice with
                // neither a thumb path nor a path displays as a text card.
                broadcastTitleText.setVisibility(View.VISIBLE);
                broadcastTitleText.setText(broadcastTitle);
                broadcastImage.setVisibility(View.GONE);
            }
        }

        //配置了DING
        if (message.getConfig() != null && message.getConfig().enableDing && com.blankj.utilcode.util.StringUtils.isEmpty(broadcastTitle)) {
            broadcastTitleText.setText("Ding消息");
            broadcastTitleText.setVisibility(View.GONE);
            dingIcon.setVisibility(View.VISIBLE);
            dingLineView.setVisibility(View.GONE);
        } else {
            dingIcon.setVisibility(View.GONE);
            dingLineView.setVisibility(View.VISIBLE);
        }

        //获取是否有详情
        String detailUrl = broadcastAttachment.getDetailUrl();
        if (!TextUtils.isEmpty(detailUrl)) {
            seeDetailLayout.setVisibility(View.VISIBLE);
            //判断是我发出的信息还是收到信息
            if (UserPrefs.getAccount().equals(message.getFromAccount())) {
                readStatusLayout.setVisibility(View.GONE);
            } else {
                readStatusLayout.setVisibility(View.VISIBLE);
                //判断该消息是否有被点击,以及阅读完成的消息显示
                if (ProcessedMessageStore.isProcessed(message.getUuid())) {
                    unReadCard.setVisibility(View.GONE);
                    readCard.setVisibility(View.VISIBLE);
                } else {
                    unReadCard.setVisibility(View.VISIBLE);
                    readCard.setVisibility(View.GONE);
                }
            }
            // This is the only caller that passes updateReadStatus true, so opening details from
            // the footer marks the message processed and the read card shows on the next bind.
            seeDetailLayout.setOnClickListener(v -> openDetailUrl(true, broadcastAttachment, detailUrl));
        } else {
            seeDetailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean shouldShowAvatar() {
        // Robot cards hide the avatar; all other sessions defer to the base class.
        if("cms-robot001".equals(message.getSessionId())||"cms-robot002".equals(message.getSessionId())){
            return false;
        }
        return super.shouldShowAvatar();
    }

    /**
     * Marks the message read when asked, expands placeholders in the URL, then picks one
     * destination. The branches are tested in order and the first match wins, so a URL containing
     * both "dynamic" and "articleId=" opens the dynamic detail screen even for an articleMsgList
     * resource.
     */
    private void openDetailUrl(boolean updateReadStatus, BroadcastAttachment broadcastAttachment, String detailUrl) {
        if (updateReadStatus) {
            // Records the uuid as processed and posts it on RxBus under the tag setMessageRead for
            // any subscriber.
            ProcessedMessageStore.markProcessedNow(message.getUuid());
            RxBus.getDefault().post(message.getUuid(), "setMessageRead");
        }

        LogUtils.d(new Object[]{"detailUrl : " + detailUrl});
        //拼接detailUrl
        String url = detailUrl.replace("ixtero_session_id", StringUtils.encode(SDKSharedPreferences.getInstance().getAccessToken()));
        // clienttype=1 is added only when absent: a URL without a query gets "?clienttype=1", and
        // one already containing '?' gets "&clienttype=1".
        if (!url.contains("clienttype=")) {
            url = url + (url.contains("?") ? "&clienttype=1" : "?clienttype=1");
        }
        // ixtero_user_name becomes the current SDK account, and #authtoken becomes the access
        // token without the encoding used above.
        if (url.contains("ixtero_user_name")) {
            String account = SDKGlobal.currAccount();
            url = url.replace("ixtero_user_name", account);
        }

        if (url.contains("#authtoken"))
            url = url.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());

        if (url.contains("dynamic") && url.contains("articleId=")) {//说明需要启动动态详情页
            // articleId is read from the parsed query of the rewritten URL and passed to the
            // dynamic detail route.
            Map<String, String> stringStringMap = StringUtils.parseQuery(url);
            String articleId = stringStringMap.get("articleId");
            ARouter.getInstance().build("/app/DynamicDetailActivity")
                    .withString("articleId", articleId)
                    .navigation();
        } else if (broadcastAttachment != null && TextUtils.equals("articleMsgList", broadcastAttachment.getResource())) {
            String attachmentDetailUrl = broadcastAttachment.getDetailUrl();
            String newsType = "5";
            if (!TextUtils.isEmpty(attachmentDetailUrl) && attachmentDetailUrl.contains("&type=")) {
                // Example: "...&type=3&page=1" starts just after "&type=" (6 characters) and ends
                // at the next '&', giving "3"; with no later '&' the value runs to the end. Only
                // "&type=" matches, so a type that follows '?' directly leaves the default.
                int typeStart = attachmentDetailUrl.indexOf("&type=") + 6;
                int typeEnd = attachmentDetailUrl.indexOf('&', typeStart);
                newsType = attachmentDetailUrl.substring(typeStart, typeEnd >= 0 ? typeEnd : attachmentDetailUrl.length());
            }
            ARouter.getInstance().build("/app/DynamicNewsActivity")
                    .withString("news_type", newsType)
                    .navigation();
        } else if (broadcastAttachment != null && "daylyAlert".equals(broadcastAttachment.getResource())) {
            // daylyAlert: the schedule id is the id query parameter of the rewritten URL.
            Map<String, String> stringStringMap = StringUtils.parseQuery(url);
            String id = stringStringMap.get("id");
            ARouter.getInstance().build("/app/ScheduleDetailActivity")
                    .withString("schedule_uri", id)
                    .navigation();
        } else if (!TextUtils.isEmpty(url) && url.contains("/sys/attend/")) {
            ARouter.getInstance().build("/app/DakaLocationActivity")
                    .withString("web_title_name", "签到服务")
                    .withString("web_url", url)
                    .navigation();
        } else if (!TextUtils.isEmpty(url) && url.contains("browsertype=2")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            ((Activity) context).startActivity(intent);
        } else if (!TextUtils.isEmpty(url) && url.startsWith("lingzhu:") && url.contains("org_apply_list")) {
            String verify_param = url.substring(url.indexOf("{"), url.lastIndexOf("}") + 1);
            SecretaryData secretaryData = new Gson().fromJson(verify_param, SecretaryData.class);
            //跳转到加入申请
            ARouter.getInstance().build("/app/ContactJoinRequestActivity")
                    .withString("organize_id", secretaryData.getDomainUri())
                    .navigation();
        } else if (!TextUtils.isEmpty(url) && url.startsWith("lingzhu:") && url.contains("franchisee_apply_list")) {
            String verify_param = url.substring(url.indexOf("{"), url.lastIndexOf("}") + 1);
            SecretaryData secretaryData = new Gson().fromJson(verify_param, SecretaryData.class);
            //跳转到加盟申请
            ARouter.getInstance().build("/app/AllyHandleActivity")
                    .withString("fkDomain", secretaryData.getDomainUri())
                    .navigation();
        } else if (broadcastAttachment.getTheme() != null && broadcastAttachment.getTheme().contains("文件更新")) {//跳转到极简浏览器中
            ARouter.getInstance().build("/app/WebViewGeneralActivity")
                    .withString("url", url)
                    .withString("title", "文件预览")
                    .withBoolean("forced_closure", false)
                    .navigation((Activity) context, 125);
        } else {//跳转到极简浏览器中
            ARouter.getInstance().build("/app/WebViewGeneralActivity")
                    .withString("url", url)
                    .withBoolean("forced_closure", true)
                    .navigation((Activity) context, 120);
        }
    }

    /**
     * Sets the view size before loading; a null path shows the nim_image_default drawable instead
     * of loading anything.
     */
    private void loadThumbImage(MsgThumbImageView imageView, String displayPath, boolean loadNeed4Thumbnail) {
        setThumbSize(imageView, displayPath);
        if (displayPath != null) {
            imageView.loadImage(loadNeed4Thumbnail,displayPath,message.getUuid(),getPlaceholderRes());
        } else {
            imageView.setImage(R.drawable.nim_image_default, getPlaceholderRes());
        }
    }

    /**
     * Bounds come from decoding the file at displayPath; if that yields null, image and video
     * messages fall back to the attachment's width and height. With no bounds the view keeps its
     * current size; otherwise ImageSizeCalculator fits them into getMaxWidth by getMaxHeight.
     */
    private void setThumbSize(MsgThumbImageView imageView, String displayPath) {
        int[] bounds = null;
        if (displayPath != null) {
            bounds = BitmapSizeUtils.decodeBounds(new File(displayPath));
        }

        if (bounds == null) {
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment attachment = (ImageAttachment) message.getAttachment();
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            } else if (message.getMsgType() == MsgTypeEnum.video) {
                VideoAttachment attachment = (VideoAttachment) message.getAttachment();
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            }
        }

        if (bounds != null) {
            ImageSizeCalculator.ImageSize size = ImageSizeCalculator.getThumbnailDisplaySize(bounds[0], bounds[1],
                    getMaxWidth(), getMaxHeight());
            setViewSize(size.width, size.height, imageView);
        }
    }

    /**
     * The same value 0 is passed as the placeholder to every image load and setImage call in this
     * class.
     */
    private int getPlaceholderRes() {
        return 0;
    }
}
