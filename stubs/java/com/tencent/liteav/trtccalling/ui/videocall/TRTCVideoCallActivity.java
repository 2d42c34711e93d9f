// Stand-in for TUICalling's video call screen (a source module over the native TRTC engine, which can't
// run here): a plain Activity (see CallScreen) that shows who is called or calling.
package com.tencent.liteav.trtccalling.ui.videocall;

import android.content.Context;

import com.tencent.liteav.bean.UserInfo;
import com.tencent.liteav.trtccalling.ui.CallScreen;

public class TRTCVideoCallActivity extends CallScreen {

    /** Outgoing call from self to callee in the given room. */
    public static void startCallSomeone(Context context, UserInfo self, UserInfo callee, int roomId) {
        start(context, TRTCVideoCallActivity.class, self, callee, roomId, false);
    }

    /** Incoming call from caller to self in the given room. */
    public static void startBeingCallNew(Context context, UserInfo self, UserInfo caller, int roomId) {
        start(context, TRTCVideoCallActivity.class, self, caller, roomId, true);
    }

    @Override
    protected String callKind() {
        return "视频通话";
    }
}
