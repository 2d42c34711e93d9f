package com.ixtero.android.chatroom;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The messages of one chat room seen so far (by uuid), so a message delivered twice is handled once.
 */
public final class MessageManager {

    private static final int MAX = 500;

    private final String roomId;
    private final Set<String> seen = Collections.synchronizedSet(new LinkedHashSet<String>());

    public MessageManager(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    /** Whether the message is new to this room (and remembers it). */
    public boolean markSeen(String uuid) {
        synchronized (seen) {
            if (!seen.add(uuid)) {
                return false;
            }
            if (seen.size() > MAX) {
                seen.remove(seen.iterator().next());
            }
            return true;
        }
    }

    public void reset() {
        seen.clear();
    }
}
