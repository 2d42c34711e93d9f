package com.ixtero.android.notification;

/**
 * Kinds of status bar notification the SDK posts.
 */
public final class NotificationType {

    public static final NotificationType MESSAGE = new NotificationType(1);

    /** Every kind. */
    public static final NotificationType[] values = {MESSAGE};

    private final int id;

    private NotificationType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
