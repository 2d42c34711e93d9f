// Part of the stand-in for TUICalling's call screens (a source module over the native TRTC engine,
// which can't run here): the plain screen both TRTCAudioCallActivity and TRTCVideoCallActivity show.
// It names the other party and the kind of call, notes the room as the current one in TRTCCalling,
// and a hang-up button closes it. No audio or video is carried.
package com.tencent.liteav.trtccalling.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.bean.UserInfo;
import com.tencent.liteav.trtccalling.model.TRTCCalling;

public abstract class CallScreen extends Activity {

    public static final String EXTRA_SELF = "self_info";
    public static final String EXTRA_OTHER = "other_info";
    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_INCOMING = "incoming";

    protected static void start(Context context, Class<? extends CallScreen> screen, UserInfo self,
                                UserInfo other, int roomId, boolean incoming) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_SELF, self);
        intent.putExtra(EXTRA_OTHER, other);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_INCOMING, incoming);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** "语音通话" or "视频通话". */
    protected abstract String callKind();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo other = (UserInfo) getIntent().getSerializableExtra(EXTRA_OTHER);
        boolean incoming = getIntent().getBooleanExtra(EXTRA_INCOMING, false);
        TRTCCalling.sharedInstance(this).setCurRoomId(getIntent().getIntExtra(EXTRA_ROOM_ID, 0));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setTextSize(22);
        name.setText(other == null ? "" : (other.userName != null ? other.userName : other.userId));
        TextView state = new TextView(this);
        state.setText((incoming ? "来电 · " : "呼叫中 · ") + callKind());
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> finish());
        layout.addView(name);
        layout.addView(state);
        layout.addView(hangUp);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        TRTCCalling calling = TRTCCalling.sharedInstance(this);
        if (calling.getCurRoomId() == getIntent().getIntExtra(EXTRA_ROOM_ID, 0)) {
            calling.setCurRoomId(0);
        }
        super.onDestroy();
    }
}
