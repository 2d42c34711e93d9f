/*
 * Derives section and sort keys for names from PinyinUtils output: the group key comes from the
 * first letter of the first syllable, the sort key is all syllables joined.
 */
package com.teldadex.sdk.uikit.contacts.core.util;

import android.text.TextUtils;

import com.teldadex.sdk.uikit.search.match.PinyinUtils;

import java.util.List;
import java.util.Locale;

/**
 * 按名称拼音首字母分组：A-Z，其他为 "#"；空名称为 null。
 */
public class ContactGroupHelper {

    public static String getGroupKey(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        List<String> pinyin = PinyinUtils.getPinyinList(name);
        // Example: a first syllable "li" gives "L"; an empty list, an empty first syllable, or a
        // first character outside A-Z after upper-casing, such as a digit, gives "#".
        String first = pinyin.isEmpty() || pinyin.get(0).isEmpty() ? "" : pinyin.get(0).substring(0, 1).toUpperCase(Locale.ROOT);
        return first.matches("[A-Z]") ? first : "#";
    }

    /**
     * 名称的拼音串，用于排序。
     */
    public static String getSortKey(String name) {
        // Only null short-cuts to ""; an empty name still goes through PinyinUtils.
        if (name == null) {
            return "";
        }
        return TextUtils.join("", PinyinUtils.getPinyinList(name));
    }
}
