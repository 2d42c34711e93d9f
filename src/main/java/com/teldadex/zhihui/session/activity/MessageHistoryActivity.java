/*
 * start() puts the session id and type into the Intent. onCreate reads them back and asks the
 * message service for that session's history. The callback reverses the messages and turns each
 * into one text row of time, sender name and content for a plain ListView. A failed pull leaves
 * the list empty and shows a toast with the result code.
 */
package com.teldadex.zhihui.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 云端聊天记录：服务器存的一个会话的消息（最新的 100 条，时间顺序），每行为时间、发送人和内容。
 */
public class MessageHistoryActivity extends UI {

    /**
     * Keys shared by start() and onCreate; changing one side alone makes the extras come back
     * null.
     */
    private static final String EXTRA_SESSION_ID = "session_id";
    private static final String EXTRA_SESSION_TYPE = "session_type";

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, MessageHistoryActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        // The enum goes in as a Serializable and is read back with getSerializableExtra.
        intent.putExtra(EXTRA_SESSION_TYPE, sessionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is the whole screen, so no layout file is involved.
        ListView listView = new ListView(this);
        setContentView(listView);
        setTitle("聊天记录");
        String sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        SessionTypeEnum sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_SESSION_TYPE);
        // An empty message of this session with time 0 is the anchor the SDK pulls from; at most
        // 100 messages are asked for in the next call.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        UcSTARSDKClient.getService(MsgService.class).pullMessageHistory(anchor, 100, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        // An exception or a null list ends here with a toast showing the code; no
                        // adapter is set, so the screen stays blank.
                        if (exception != null || messages == null) {
                            Toast.makeText(MessageHistoryActivity.this, "聊天记录获取失败：" + code, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<String> rows = new ArrayList<>();
                        if (messages != null) {
                            // the server answers newest first
                            Collections.reverse(messages);
                            // One formatter per result, in the device's locale, with minute
                            // precision.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                            for (IMMessage message : messages) {
                                // Each row is the time, two spaces and the sender's display name,
                                // then a line break and the content. Null content becomes an empty
                                // string, so it never shows as null.
                                rows.add(format.format(new Date(message.getTime())) + "  "
                                        + UcUserInfoCache.getInstance().getUserDisplayName(message.getFromAccount())
                                        + "\n" + (message.getContent() == null ? "" : message.getContent()));
                            }
                        }
                        // The adapter is set only after all rows are built, so the list appears in
                        // one step.
                        listView.setAdapter(new ArrayAdapter<>(MessageHistoryActivity.this, android.R.layout.simple_list_item_1, rows));
                    }
                });
    }
}
