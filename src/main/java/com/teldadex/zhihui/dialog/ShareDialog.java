/*
 * Builds a bottom share sheet in code, with one clickable row per target wired to a lambda. It can
 * share a web page, or a DynamicModel whose title falls back to the author name. The content can
 * go to WeChat friends or the timeline through WeChatShare, or the rows can be replaced by the
 * recent chats so it is sent to one of them as a broadcast card. A dynamic also gets a forward row
 * that opens DynamicForwardActivity. Every row that leaves the sheet dismisses it first.
 */
package com.teldadex.zhihui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.attachment.BroadcastAttachment;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.teldadex.zhihui.main.activity.DynamicForwardActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.model.DynamicModel;
import com.teldadex.zhihui.utils.WeChatShare;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.ixtero.laiya.R;

/**
 * 分享面板：网页或动态分享到微信好友、朋友圈，或作为分享卡片发到最近的聊天；动态还可转发到动态圈。
 */
public class ShareDialog extends Dialog {

    /**
     * title, description and url are used by every target.
     */
    private final String title;
    private final String description;
    private final String url;
    /**
     * Stays null for a dynamic, and a null or empty value means no thumb URL is set.
     */
    private final String image;
    /**
     * Non-null only through the DynamicModel constructor. It adds the forward row and sends WeChat
     * shares through dispatchShare.
     */
    private final DynamicModel dynamic;

    public ShareDialog(Context context, String title, String description, String url, String image) {
        this(context, title, description, url, image, null);
    }

    public ShareDialog(Context context, DynamicModel dynamic) {
        // An empty article title falls back to the author name. A null dynamic throws
        // NullPointerException here.
        this(context, TextUtils.isEmpty(dynamic.getArticleTitle()) ? dynamic.getArticleAuthorName() : dynamic.getArticleTitle(),
                dynamic.getArticleContent(), dynamic.getShareUrl(), null, dynamic);
    }

    private ShareDialog(Context context, String title, String description, String url, String image, DynamicModel dynamic) {
        super(context);
        this.title = title;
        this.description = description;
        this.url = url;
        this.image = image;
        this.dynamic = dynamic;
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        addItem(panel, "微信好友", v -> shareToWeChat(SendMessageToWX.Req.WXSceneSession));
        addItem(panel, "朋友圈", v -> shareToWeChat(SendMessageToWX.Req.WXSceneTimeline));
        // The panel is captured so showSessions can replace its rows in place.
        addItem(panel, "发送给朋友", v -> showSessions(panel));
        if (dynamic != null) {
            addItem(panel, "转发", v -> forward());
        }
        addItem(panel, "取消", v -> dismiss());
        setContentView(panel);
        if (getWindow() != null) {
            // Pins the sheet to the bottom of the screen.
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private void addItem(LinearLayout panel, String text, View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Converts 14 dp to pixels for this screen, for example 42 px at a density of 3.0. The
        // same padding is applied on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(listener);
        panel.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void shareToWeChat(int scene) {
        // Dismissed before the install check, so when WeChat is missing only the toast remains.
        dismiss();
        WeChatShare share = WeChatShare.getInstance(getContext());
        if (!share.isInstalled(getContext())) {
            GlobalToastUtils.showNormalShort("您还没有安装微信");
            return;
        }
        // The launcher icon resource is passed for the thumbnail. A non-empty image URL is also
        // set on the content, which must then be a WebPageContent or the cast throws.
        WeChatShare.ShareContent content = share.getWebPageContent(title, description, url, R.drawable.ic_launcher);
        if (!TextUtils.isEmpty(image)) {
            ((WeChatShare.WebPageContent) content).setThumbUrl(image);
        }
        if (dynamic != null) {
            // The shared dynamic is kept until the next share of other content.
            MainActivity.sharedDynamic = dynamic;
            // MainActivity.sharedDynamic is static, so the value set above outlives this dialog.
            share.dispatchShare(content, scene);
        } else {
            share.shareContent(content, scene);
        }
    }

    /** The recent chats in place of the panel's items; a tap sends the page there. */
    private void showSessions(LinearLayout panel) {
        panel.removeAllViews();
        // Each recent contact becomes one row titled by SessionTitleHelper. With no recent
        // contacts, only the cancel row remains.
        for (RecentContact r : UcSTARSDKClient.getService(MsgService.class).queryRecentContactsBlock()) {
            addItem(panel, SessionTitleHelper.getTitle(r.getContactId(), r.getSessionType()), v -> sendTo(r.getContactId(), r.getSessionType()));
        }
        addItem(panel, "取消", v -> dismiss());
    }

    /** A share card (broadcast, resource "cmsShare", as the chat shows it): the title, the text, the page. */
    private void sendTo(String sessionId, SessionTypeEnum type) {
        dismiss();
        // The card JSON has the form {"theme":title,"detailUrl":url,"resource":"cmsShare"}.
        // JSONObject.put with a null value removes the key, so a null title or url leaves that key
        // out.
        org.json.JSONObject card = new org.json.JSONObject();
        try {
            // The keys are fixed strings and the values are strings, so the JSONException that put
            // declares is ignored.
            card.put("theme", title).put("detailUrl", url).put("resource", "cmsShare");
        } catch (org.json.JSONException ignored) {
        }
        // The message text is the description, or the title when the description is empty. The
        // cast to IMMessageImpl is needed to set the message type and throws if the builder
        // returns another type.
        IMMessageImpl message = (IMMessageImpl) MessageBuilder.createCustomMessage(sessionId, type,
                TextUtils.isEmpty(description) ? title : description, new BroadcastAttachment(card.toString()));
        // The type is switched to broadcast after building, so the card is sent as a broadcast
        // message, not a plain custom one.
        message.setMsgtype(MsgTypeEnum.broadcast.getValue());
        UcSTARSDKClient.getService(MsgService.class).sendMessage(message, false);
        // The toast follows the send call directly; it does not wait for a delivery result.
        GlobalToastUtils.showNormalShort("已发送");
    }

    private void forward() {
        dismiss();
        Intent intent = new Intent(getContext(), DynamicForwardActivity.class);
        // The whole DynamicModel travels in the intent under the key "DynamicModel".
        intent.putExtra("DynamicModel", dynamic);
        getContext().startActivity(intent);
    }
}
