/*
 * Builds the "sendMsg" link frame for an outgoing message from numbered MessageProps fields. The
 * props come in through setMessageProps or setProps, and the receiver can be set on the packet
 * head. toBody reads field 11 as uuid, 0 as session type, 8 as message type, 9 as content, and so
 * on. Push options and message config are nested as JSON strings. The head has to be filled before
 * toBody runs for its receiver to be used.
 */
package com.ixtero.android.biz.packet.message;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to send ("sendMsg"): its numbered fields become the link's message object. The
 * packet head names the receiver (account or team id).
 */
public class P2PMessagePacket extends BaseRequest {

    /** The packet head: the receiver. */
    public static class PacketHead {

        private String target;

        public void setField(String target) {
            this.target = target;
        }

        public String getField() {
            return target;
        }
    }

    /**
     * One head per packet, created with it; callers fill it through getPacketHead rather than
     * replacing it.
     */
    private final PacketHead head = new PacketHead();

    public PacketHead getPacketHead() {
        return head;
    }

    public void setMessageProps(MessageProps props) {
        setProps(props);
    }

    @Override
    public String getType() {
        return "sendMsg";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        MessageProps p = getProps();
        JSONObject body = new JSONObject();
        body.put("uuid", p.getString(11));
        body.put("sessiontype", p.getInteger(0));
        // A receiver on the head takes priority over field 1. Field 1 is used only while the
        // head's value is null.
        body.put("to", head.getField() != null ? head.getField() : p.getString(1));
        body.put("msgtype", p.getInteger(8));
        body.put("content", p.getString(9));
        body.put("attachmentJson", p.getString(10));
        body.put("remoteext", p.getString(15));
        body.put("localext", p.getString(25));
        body.put("pushContent", p.getString(17));
        body.put("payload", p.getString(16));
        // Push options are sent only when at least one of fields 18 to 20 is present. putOpt
        // leaves out a null field 19 or 18, and field 20 becomes true only when it equals 1.
        if (p.has(20) || p.has(19) || p.has(18)) {
            JSONObject option = new JSONObject();
            if (p.has(20)) {
                option.put("k_p1", p.getInteger(20) == 1);
            }
            option.putOpt("k_p2", p.getString(19));
            option.putOpt("k_p3", p.getString(18));
            body.put("pushoption", option.toString());
        }
        // Written under the names the receiving side reads (CustomMessageConfig keys, booleans).
        JSONObject config = new JSONObject();
        // keys[i] pairs with names[i]. Both arrays have nine entries in matching order, so a new
        // flag must go into both at the same index.
        int[] keys = {100, 101, 102, 105, 107, 109, 110, 111, 112};
        String[] names = {CustomMessageConfig.KEY_ENABLE_HISTORY, CustomMessageConfig.KEY_ENABLE_ROAMING,
                CustomMessageConfig.KEY_ENABLE_SELF_SYNC, CustomMessageConfig.KEY_ENABLE_ROUTE,
                CustomMessageConfig.KEY_ENABLE_PUSH, CustomMessageConfig.KEY_ENABLE_UNREAD_COUNT,
                CustomMessageConfig.KEY_ENABLE_PUSH_NICK, CustomMessageConfig.KEY_ENABLE_RECEIPT,
                CustomMessageConfig.KEY_ENABLE_DING};
        for (int i = 0; i < keys.length; i++) {
            if (p.has(keys[i])) {
                // Only fields that are present are written. A value of 1 gives true and any other
                // value gives false; for example, field 107 set to 0 sends KEY_ENABLE_PUSH as
                // false.
                config.put(names[i], p.getInteger(keys[i]) == 1);
            }
        }
        // configJson is left out entirely when none of the nine fields is set.
        if (config.length() > 0) {
            body.put("configJson", config.toString());
        }
        // Field 111 also appears in configJson as the receipt flag. Here it is sent on its own as
        // needReceipt, which is true only when the field reads 1.
        body.put("needReceipt", p.getInteger(111) == 1);
        body.put("fromClientType", p.getInteger(4));
        return body;
    }
}
