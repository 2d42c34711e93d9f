/*
 * Maps the stored member kind 0 to User and 1 to Department. typeOfValue returns User for any
 * other number.
 */
package com.ixtero.android.sdk.team.constant;

public enum MemberKindType {
    User(0), Department(1);

    private final int value;

    MemberKindType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MemberKindType typeOfValue(int value) {
        for (MemberKindType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return User;
    }
}
