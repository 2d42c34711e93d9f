/*
 * Session kinds with their int codes. typeOfValue falls back to P2P for an unknown code, while
 * typeOfValueDef also accepts a boxed null and falls back to None.
 */
package com.ixtero.android.sdk.msg.constant;

public enum SessionTypeEnum {
    None(-1), P2P(0), Team(1), ChatRoom(2), System(10001), Broadcast(10002), ServiceOnline(10003);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SessionTypeEnum typeOfValue(int value) {
        for (SessionTypeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return P2P;
    }

    /** As typeOfValue, but None for null or an unknown value. */
    public static SessionTypeEnum typeOfValueDef(Integer value) {
        if (value != null) {
            for (SessionTypeEnum e : values()) {
                // Comparing with e.value unboxes the Integer, which the null check above makes
                // possible. For example, 10002 gives Broadcast and 5 gives None.
                if (e.value == value) {
                    return e;
                }
            }
        }
        return None;
    }
}
