package com.ixtero.android.biz.packet.message;

import com.ixtero.android.biz.constant.SendPriority;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.invocation.MessageStatusDispatcher;
import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.message.MessageDao;
import com.ixtero.android.message.SendingTracker;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;

/**
 * A message packet on its way: when the server answers, the stored message becomes success
 * (with the server's id and time) or fail, observers hear of it and the send call completes.
 */
public class MessagePacketWrapper {

    private final P2PMessagePacket packet;
    private final SendPriority priority;

    public MessagePacketWrapper(P2PMessagePacket packet, SendPriority priority) {
        this.packet = packet;
        this.priority = priority;
    }

    public P2PMessagePacket getPacket() {
        return packet;
    }

    public SendPriority getPriority() {
        return priority;
    }

    public void onResponse(Response response) {
        String uuid = packet.getProps().getString(11);
        IMMessageImpl message = MessageDao.findMsgById(uuid);
        MsgStatusEnum status = response.isSuccess() ? MsgStatusEnum.success : MsgStatusEnum.fail;
        if (message != null) {
            if (response.isSuccess()) {
                message.setServerid(response.getBody().optLong("serverId"));
                // the server's time orders the message for both parties
                long time = response.getBody().optLong("time");
                if (time > 0) {
                    message.setTime(time);
                }
            }
            message.setStatus(status);
            MessageDao.updateMsgStatus(message, status);
            MessageStatusDispatcher.dispatchStatus(message);
        }
        SendingTracker.getInstance().remove(uuid);
        Object tx = packet.getTransaction();
        if (tx instanceof InvocationTx) {
            ((InvocationTx) tx).setResultCode(response.getResCode()).processResult();
        }
    }
}
