package com.teldadex.zhihui.main.reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * The counts shown as badges on the main tabs: unread sessions and the "my" page reminder.
 * Receivers are told every change on the thread that made it.
 */
public class ReminderManager {

    public interface ReminderReceiver {
        void onSessionUnread(int unread);

        void onMineReminder(int count);
    }

    private static final ReminderManager instance = new ReminderManager();

    private final List<ReminderReceiver> receivers = new ArrayList<>();
    private int sessionUnread;
    private int mineReminder;

    public static ReminderManager getInstance() {
        return instance;
    }

    public void setSessionUnread(int unread) {
        sessionUnread = unread;
        for (ReminderReceiver receiver : new ArrayList<>(receivers)) {
            receiver.onSessionUnread(unread);
        }
    }

    public void setMineReminder(int count) {
        mineReminder = count;
        for (ReminderReceiver receiver : new ArrayList<>(receivers)) {
            receiver.onMineReminder(count);
        }
    }

    /**
     * Adds a receiver and gives it the current counts at once.
     */
    public void registerReceiver(ReminderReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
        receiver.onSessionUnread(sessionUnread);
        receiver.onMineReminder(mineReminder);
    }

    public void unregisterReceiver(ReminderReceiver receiver) {
        receivers.remove(receiver);
    }
}
