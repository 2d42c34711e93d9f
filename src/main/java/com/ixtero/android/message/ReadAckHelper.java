/*
 * Records a session's read mark on this device and sends it to the server;
 * SessionReadManager.updateReadAck calls markRead first, then sendAck, with the same time.
 */
package com.ixtero.android.message;

import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.biz.request.message.FirstReceiptRequest;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

/**
 * Keeps a session's read mark locally and sends it to the server.
 */
public final class ReadAckHelper {

    private ReadAckHelper() {
    }

    /**
     * SessionReadManager.setReadMark only raises the stored mark, so an older time leaves it
     * unchanged.
     */
    public static void markRead(String sessionId, SessionTypeEnum sessionType, long time) {
        SessionReadManager.setReadMark(sessionId, sessionType, time);
    }

    /**
     * While disconnected nothing is sent, and nothing shown here sends it later.
     */
    public static void sendAck(String sessionId, SessionTypeEnum sessionType, long time) {
        if (RequestDispatcher.getInstance().isConnected()) {
            RequestDispatcher.getInstance().dispatch(new FirstReceiptRequest(sessionId, sessionType.getValue(), time));
        }
    }
}
