/*
 * Maps gender numbers 0 to 2 to constants. genderOfValue compares the boxed values with equals, so
 * a null argument or an unknown number returns UNKNOWN.
 */
package com.ixtero.android.sdk.uinfo.constant;

public enum GenderEnum {
    UNKNOWN(0), MALE(1), FEMALE(2);

    private final Integer value;

    GenderEnum(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public static GenderEnum genderOfValue(Integer value) {
        for (GenderEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
