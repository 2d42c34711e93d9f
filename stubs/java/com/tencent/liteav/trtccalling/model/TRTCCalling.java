// Stand-in for TUICalling's trtccalling.model.TRTCCalling (a source module of the TUICalling kit over
// the native TRTC engine, neither of which can run here). It keeps only what the app reads: the room
// id of the call screen that is open now (0 when none), which TRTCAudioCallActivity and
// TRTCVideoCallActivity set while they are shown.
package com.tencent.liteav.trtccalling.model;

import android.content.Context;

public final class TRTCCalling {

    private static TRTCCalling instance;
    private int curRoomId;

    private TRTCCalling() {
    }

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCalling();
        }
        return instance;
    }

    public int getCurRoomId() {
        return curRoomId;
    }

    public void setCurRoomId(int roomId) {
        curRoomId = roomId;
    }
}
