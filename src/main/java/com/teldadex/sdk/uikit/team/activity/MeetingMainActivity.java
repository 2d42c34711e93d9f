/*
 * Shows a dark, full-screen panel with the meeting topic, the room number and the local user's
 * nickname, plus a leave button that simply finishes the activity. The static start method packs
 * every meeting detail into intent extras, but only the topic, room id and nickname are displayed.
 * A static weak reference to the most recently created instance lets finishMeeting close the
 * screen from elsewhere without keeping a destroyed activity in memory.
 */
package com.teldadex.sdk.uikit.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 群视频会议界面：显示会议主题、房间号和参会人，可离开会议；会议结束时（finishMeeting）关闭。
 * 音视频由 TRTC 提供（本工程里是替身，不出画面）。
 */
public class MeetingMainActivity extends Activity {

    private static final String EXTRA_ROOM_ID = "room_id";
    private static final String EXTRA_SESSION_ID = "session_id";
    private static final String EXTRA_TOPIC = "topic";
    private static final String EXTRA_ACCID = "accid";
    private static final String EXTRA_CREATOR = "creator_id";
    private static final String EXTRA_NICK = "nick_name";
    private static final String EXTRA_AVATAR = "avatar";

    private static WeakReference<MeetingMainActivity> current;

    public static void start(Context context, int roomId, String sessionId, String topic, String accid,
                             String creatorId, String nickName, String avatar) {
        Intent intent = new Intent(context, MeetingMainActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_TOPIC, topic);
        intent.putExtra(EXTRA_ACCID, accid);
        intent.putExtra(EXTRA_CREATOR, creatorId);
        intent.putExtra(EXTRA_NICK, nickName);
        intent.putExtra(EXTRA_AVATAR, avatar);
        // A non-Activity context such as the application needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 会议已结束（收到结束通话的通知）：关闭正在显示的会议界面。
     */
    public static void finishMeeting() {
        // The reference is null when no meeting screen has been created yet, after it was
        // destroyed, or after the instance was garbage collected; in those cases nothing happens.
        MeetingMainActivity activity = current == null ? null : current.get();
        // Skipping an activity that is already finishing avoids calling finish a second time.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance replaces the reference, so finishMeeting only ever targets the latest
        // meeting screen.
        current = new WeakReference<>(this);
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xff1f1f1f);

        TextView topic = text(intent.getStringExtra(EXTRA_TOPIC), 20);
        // A missing room id extra is shown as room 0.
        TextView room = text("房间号 " + intent.getIntExtra(EXTRA_ROOM_ID, 0), 14);
        TextView me = text(intent.getStringExtra(EXTRA_NICK), 14);
        Button leave = new Button(this);
        leave.setText("离开会议");
        leave.setOnClickListener(v -> finish());

        root.addView(topic);
        root.addView(room);
        root.addView(me);
        root.addView(leave);
        setContentView(root);
    }

    private TextView text(String s, int sp) {
        TextView t = new TextView(this);
        // Missing string extras are shown as empty text rather than "null".
        t.setText(s == null ? "" : s);
        t.setTextColor(0xffffffff);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 12, 0, 12);
        return t;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only while it still points at this instance, so an older screen
        // being destroyed cannot drop the reference to a newer one.
        if (current != null && current.get() == this) {
            current = null;
        }
    }
}
