/*
 * Shows a message's text enlarged on its own screen, which a tap anywhere closes. start passes the
 * text as the "content" extra. When the text holds a reply marker, initView looks up the quoted
 * message with MessageDao and rebuilds the text as a header for that message, a dashed divider and
 * the reply's own words.
 */
package com.teldadex.sdk.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.databinding.ActivityScaleMsgTextBinding;
import com.ixtero.android.message.MessageDao;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.LocationAttachment;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

/**
 * 放大文本
 */

public class ScaleMsgTextActivity extends BaseUIActivity<ActivityScaleMsgTextBinding> {

    /**
     * The text shown, rewritten in initView when it is a reply.
     */
    String text;
    public static void start(Context context, String text) {
        Intent intent = new Intent(context, ScaleMsgTextActivity.class);
        intent.putExtra("content", text);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scale_msg_text;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        getBinding().getRoot().setOnClickListener(view -> finish());
    }

    @Override
    protected void initView() {
        text = getIntent().getStringExtra("content");
        // A reply carries "[reply:<id>]". The id runs from after the 7-character marker to the
        // first "]" that follows the marker. For example, "[reply:42]hi" gives id "42" and quote "hi", and "hi[reply:42]"
        // gives the same.
        if (text.contains("[reply:") && text.indexOf("]", text.indexOf("[reply:")) >= 0) {
            String id = text.substring(text.indexOf("[reply:") + 7, text.indexOf("]", text.indexOf("[reply:")));
            String refer;
            // A marker at the start puts the reply's words after the first "]"; otherwise the
            // words are everything before the marker.
            if (text.startsWith("[reply:")) {
                refer = text.substring(text.indexOf("]") + 1);
            } else {
                refer = text.substring(0, text.indexOf("[reply:"));
            }
            if (!TextUtils.isEmpty(refer)) {
                // Both CR/LF orders are removed, while a lone "\n" stays.
                if (refer.contains("\n\r")) {
                    refer = refer.replace("\n\r", "");
                }
                if (refer.contains("\r\n")) {
                    refer = refer.replace("\r\n", "");
                }
            }
            // If no stored message has this id, the withdrawn notice is shown above the reply.
            IMMessage message = MessageDao.findMsgById(id);
            if (message == null) {
                text = "引用消息已撤回\n-----------------------\n" + refer;
            } else {
                // Each listed type gets a label, with the file name or the address for file and
                // location. Any other type leaves the text as it arrived.
                if (message.getMsgType() == MsgTypeEnum.image) {
                    text = "[图片]\n-----------------------\n" + refer;
                } else if (message.getMsgType() == MsgTypeEnum.video) {
                    text = "[视频]\n-----------------------\n" + refer;
                } else if (message.getMsgType() == MsgTypeEnum.audio) {
                    text = "[语音]\n-----------------------\n" + refer;
                } else if (message.getMsgType() == MsgTypeEnum.file) {
                    text = "[文件]" + ((FileAttachment) message.getAttachment()).getFileName() + "\n-----------------------\n" + refer;
                } else if (message.getMsgType() == MsgTypeEnum.location) {
                    text = "[位置]" + ((LocationAttachment) message.getAttachment()).getAddress() + "\n-----------------------\n" + refer;
                } else if (message.getMsgType() == MsgTypeEnum.text) {
                    text = message.getContent() + "\n-----------------------\n" + refer;
                }
            }
        }
        // null2Length0 turns a null text into an empty string.
        getBinding().contentText.setText(com.blankj.utilcode.util.StringUtils.null2Length0(text));

    }
}
