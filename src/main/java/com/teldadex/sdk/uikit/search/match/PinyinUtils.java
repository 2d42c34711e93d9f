/*
 * Splits text by code point into a list of lowercase tokens. Han characters become unaccented
 * pinyin through one ICU transliterator that is built lazily and reused.
 */
package com.teldadex.sdk.uikit.search.match;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 汉字转拼音（ICU 的 Han-Latin 转写），用于按拼音搜索和分组。
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    /**
     * Synchronized so that concurrent first calls build only one instance. The chain turns Han
     * into Latin, strips accents to ASCII, then lowercases.
     */
    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator;
    }

    /**
     * 每个字符一项：汉字给出其拼音（小写无声调），其他字符原样小写。null 或空串返回空列表。
     */
    public static List<String> getPinyinList(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        for (int i = 0; i < text.length(); ) {
            // Walking by code point keeps surrogate pairs together, so a supplementary character
            // yields one entry, not two.
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                // trim removes any surrounding whitespace from the transliterated syllable.
                list.add(transliterator().transliterate(ch).trim());
            } else {
                list.add(ch.toLowerCase(Locale.ROOT));
            }
            i += Character.charCount(cp);
        }
        return list;
    }
}
