/*
 * Maps the stored team type numbers 0 to 6 to their constants. Both forms of typeOfValue fall back
 * to Normal, so an unknown or unreadable type reads as Normal.
 */
package com.ixtero.android.sdk.team.constant;

public enum TeamTypeEnum {
    Normal(0), Advanced(1), NormalInner(2), AdvancedInner(3), Corp(4), Customer(5), Train(6);

    private final int value;

    TeamTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TeamTypeEnum typeOfValue(int value) {
        for (TeamTypeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return Normal;
    }

    /** The type for its value written as text; Normal when it is not a number. */
    public static TeamTypeEnum typeOfValue(String value) {
        // Trimming lets " 4 " parse as 4, which is Corp. A null value, or text such as "abc",
        // throws inside the try and yields Normal.
        try {
            return typeOfValue(Integer.parseInt(value.trim()));
        } catch (RuntimeException e) {
            return Normal;
        }
    }
}
