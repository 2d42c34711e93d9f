/*
 * Transfer state of a message's attachment, each state with an int code. typeOfValue maps a code
 * back and returns def for any unknown code, such as 7.
 */
package com.ixtero.android.sdk.msg.constant;

public enum AttachStatusEnum {
    def(0), transferring(1), transferred(2), fail(3);

    private final int value;

    AttachStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AttachStatusEnum typeOfValue(int value) {
        for (AttachStatusEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return def;
    }
}
