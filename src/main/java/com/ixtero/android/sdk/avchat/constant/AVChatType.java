/*
 * Maps integer call types to AUDIO (1) or VIDEO (2).
 */
package com.ixtero.android.sdk.avchat.constant;

public enum AVChatType {
    UNKNOWN(-1), AUDIO(1), VIDEO(2);

    private final int value;

    AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any other code, for example 0 or 3, yields UNKNOWN, as does -1.
     */
    public static AVChatType typeOfValue(int value) {
        for (AVChatType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
