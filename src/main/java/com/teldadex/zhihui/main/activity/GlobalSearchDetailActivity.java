/*
 * Lists the messages of one conversation that match a search record passed in the intent, and
 * opens that conversation at a tapped message. start puts the record into the intent; onCreate
 * reads it back and titles the screen with its count and text. It then asks MsgService for up to
 * 100 matches, anchored at an empty message of that session. The callback fills the messages list
 * and the rows side by side, so a row's position is also the index of its message when clicked.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.zhihui.session.SessionHelper;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.search.model.MsgIndexRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果详情：一个会话里与搜索词匹配的所有消息；点击一条打开会话并定位到这条消息。
 */
public class GlobalSearchDetailActivity extends UI {

    /**
     * Intent key under which start stores the serializable record and onCreate reads it back.
     */
    private static final String EXTRA_RECORD = "search_record";

    /**
     * Kept in the same order as the adapter's rows, because the item click looks up a message by
     * row position; the two must be rebuilt together.
     */
    private final List<IMMessage> messages = new ArrayList<>();

    public static void start(Context context, MsgIndexRecord record) {
        Intent intent = new Intent(context, GlobalSearchDetailActivity.class);
        intent.putExtra(EXTRA_RECORD, record);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsgIndexRecord record = (MsgIndexRecord) getIntent().getSerializableExtra(EXTRA_RECORD);
        ListView listView = new ListView(this);
        setContentView(listView);
        setTitle(record.getCount() + "条与\"" + record.getText() + "\"相关的聊天记录");
        listView.setOnItemClickListener((parent, view, position, id) -> open(record, messages.get(position)));
        // the session's messages holding the word, as the search within a session finds them
        UcSTARSDKClient.getService(MsgService.class)
                .searchMessageHistory(record.getText(), new ArrayList<>(),
                        MessageBuilder.createEmptyMessage(record.getSessionId(), record.getSessionType(), 0), 100)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        List<String> rows = new ArrayList<>();
                        // Clearing before filling keeps messages matched to the new rows; a null
                        // result leaves both empty, and the list then shows no rows.
                        messages.clear();
                        if (result != null) {
                            for (IMMessage message : result) {
                                messages.add(message);
                                // Each row is the sender's display name over the message content,
                                // separated by a newline.
                                rows.add(UcUserInfoCache.getInstance().getUserDisplayName(message.getFromAccount())
                                        + "\n" + message.getContent());
                            }
                        }
                        listView.setAdapter(new ArrayAdapter<>(GlobalSearchDetailActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }
                });
    }

    /**
     * Picks the opener by the record's session type; a type other than P2P, Team or ServiceOnline
     * does nothing on click.
     */
    private void open(MsgIndexRecord record, IMMessage message) {
        if (record.getSessionType() == SessionTypeEnum.P2P) {
            SessionHelper.openP2PSession(this, record.getSessionId(), message);
        } else if (record.getSessionType() == SessionTypeEnum.Team) {
            SessionHelper.openTeamSession(this, record.getSessionId(), null, message);
        } else if (record.getSessionType() == SessionTypeEnum.ServiceOnline) {
            SessionHelper.openSession(this, record.getSessionId(), message);
        }
    }
}
