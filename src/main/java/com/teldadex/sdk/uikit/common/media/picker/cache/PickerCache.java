/*
 * Holds integer-keyed strings in one static map shared by all callers; put replaces any earlier
 * value for that key, and clear empties it.
 */
package com.teldadex.sdk.uikit.common.media.picker.cache;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class PickerCache {
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, String> cache = new HashMap<>();

    public static void put(Integer key, String value) {
        cache.put(key, value);
    }

    public static void clear() {
        cache.clear();
    }
}
