/*
 * Process-wide holder for a session id that callers set and read, plus a shortcut that hands a
 * message to the SDK message service as a receipt reply.
 */
package com.teldadex.sdk.uikit.session;

import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.model.IMMessage;

/**
 * 发送消息回执管理类<br>
 */
public class MsgReceiptManager {
    private static volatile MsgReceiptManager instance;

    private String sessionId;

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance. The second check inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static MsgReceiptManager getInstance() {
        if (instance == null) {
            synchronized (MsgReceiptManager.class) {
                if (instance == null) {
                    instance = new MsgReceiptManager();
                }
            }
        }
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void sendReceipt(IMMessage message) {
        UcSTARSDKClient.getService(MsgService.class).msgReceiptReply(message);
    }
}
