/*
 * Reply to a message sync, holding the returned messages.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ClientMessageSyncResProto {

    private ClientMessageSyncResProto() {
    }

    public static class ClientMessageSyncRes implements Serializable {

        List<IMMessageProto.IMMessage> msgs;

        public List<IMMessageProto.IMMessage> getMsgsList() {
            // A missing msgs list yields a new empty list on each call, so callers can iterate
            // without a null check, but items added to that list are not kept.
            return msgs == null ? new ArrayList<IMMessageProto.IMMessage>() : msgs;
        }
    }
}
