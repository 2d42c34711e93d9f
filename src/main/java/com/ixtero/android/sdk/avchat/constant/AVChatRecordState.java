/*
 * Maps the integer state codes 1 to 5 of a call record to constants, and maps them back with
 * getValue.
 */
package com.ixtero.android.sdk.avchat.constant;

public enum AVChatRecordState {
    Success(1), Missed(2), Rejected(3), Canceled(4), Finished(5);

    private final int value;

    AVChatRecordState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the constants for a matching code; a code with no match falls back to Success, so 9
     * yields Success.
     */
    public static AVChatRecordState typeOfValue(int value) {
        for (AVChatRecordState e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return Success;
    }

    /**
     * Gives the same result as typeOfValue.
     */
    public static AVChatRecordState stateOfValue(int value) {
        return typeOfValue(value);
    }
}
