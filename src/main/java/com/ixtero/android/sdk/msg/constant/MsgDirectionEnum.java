/*
 * Direction of a message, Out with code 0 and In with code 1. typeOfValue maps a code back and
 * treats any other code, such as 2, as Out.
 */
package com.ixtero.android.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out(0), In(1);

    private final int value;

    MsgDirectionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MsgDirectionEnum typeOfValue(int value) {
        for (MsgDirectionEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return Out;
    }
}
