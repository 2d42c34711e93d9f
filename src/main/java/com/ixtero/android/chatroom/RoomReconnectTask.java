package com.ixtero.android.chatroom;

import android.os.Handler;

/**
 * Re-entering a chat room after its link broke: attempts spaced 2, 4, 8 ... s apart (at most 60 s).
 */
public final class RoomReconnectTask {

    private final String roomId;
    private final Handler handler;
    private int attempts;
    private Runnable pending;

    public RoomReconnectTask(String roomId, Handler handler) {
        this.roomId = roomId;
        this.handler = handler;
    }

    public String getRoomId() {
        return roomId;
    }

    /** Runs the attempt after the next delay. */
    public synchronized void schedule(Runnable attempt) {
        cancelTask();
        pending = attempt;
        long delay = Math.min(60000L, 2000L << Math.min(attempts, 5));
        attempts++;
        handler.postDelayed(attempt, delay);
    }

    public synchronized void cancelTask() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public synchronized void reset() {
        cancelTask();
        attempts = 0;
    }
}
