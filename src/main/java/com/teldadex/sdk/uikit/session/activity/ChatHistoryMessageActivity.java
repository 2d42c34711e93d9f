/*
 * Shows a read-only list of forwarded chat messages. start copies the messages into an ArrayList
 * that travels as a Serializable extra. onCreate reads that list back and builds a ListView in
 * code, with no layout file. Each row is a vertical pair of text views: a grey header with the
 * sender name and time, above a darker summary of the message.
 */
package com.teldadex.sdk.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtero.android.sdk.msg.model.IMMessage;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.media.MessageSummary;
import com.teldadex.sdk.uikit.util.common.time.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并转发的聊天记录：按顺序列出每条消息的发送者、时间和内容摘要。
 */
public class ChatHistoryMessageActivity extends Activity {

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_MESSAGES = "EXTRA_MESSAGES";

    public static void start(Context context, String title, List<IMMessage> messages) {
        Intent intent = new Intent(context, ChatHistoryMessageActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        // A null list becomes an empty one, so the screen opens with no rows instead of lacking
        // the extra.
        intent.putExtra(EXTRA_MESSAGES, messages == null ? new ArrayList<IMMessage>() : new ArrayList<>(messages));
        // Android needs a new task to start an activity from a non-Activity context such as the
        // application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        Object extra = getIntent().getSerializableExtra(EXTRA_MESSAGES);
        // Anything other than a List under the key, including a missing extra, yields an empty
        // list.
        final List<IMMessage> messages = extra instanceof List ? (List<IMMessage>) extra : new ArrayList<IMMessage>();
        ListView listView = new ListView(this);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public IMMessage getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row;
                TextView head;
                TextView body;
                // A recycled row is always one built below, so child 0 is the header and child 1
                // the body, in the order they were added.
                if (convertView instanceof LinearLayout) {
                    row = (LinearLayout) convertView;
                    head = (TextView) row.getChildAt(0);
                    body = (TextView) row.getChildAt(1);
                } else {
                    row = new LinearLayout(parent.getContext());
                    row.setOrientation(LinearLayout.VERTICAL);
                    // Padding is in raw pixels, not dp.
                    row.setPadding(32, 20, 32, 20);
                    head = new TextView(parent.getContext());
                    head.setTextColor(0xff999999);
                    head.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    body = new TextView(parent.getContext());
                    body.setTextColor(0xff333333);
                    body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    row.addView(head);
                    row.addView(body);
                }
                IMMessage m = getItem(position);
                // Header text is the sender's display name, then two spaces, then the formatted
                // time.
                head.setText(UcUserInfoCache.getInstance().getUserDisplayName(m.getFromAccount())
                        + "  " + TimeFormatter.formatTime(m.getTime(), true));
                body.setText(MessageSummary.summarize(m));
                return row;
            }
        });
        setContentView(listView);
    }
}
