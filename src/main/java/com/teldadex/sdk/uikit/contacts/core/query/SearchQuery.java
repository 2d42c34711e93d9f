/*
 * The three matches are tried in order, raw name first, then joined pinyin, then initials, and the
 * first hit returns true.
 */
package com.teldadex.sdk.uikit.contacts.core.query;

import android.text.TextUtils;

import com.teldadex.sdk.uikit.search.match.PinyinUtils;

import java.util.List;
import java.util.Locale;

/**
 * 搜索词。名称按原文、全拼、拼音首字母三种方式做包含匹配（不区分大小写）。
 */
public class SearchQuery {

    public final String text;

    public SearchQuery(String text) {
        this.text = text;
    }

    public boolean matches(String name) {
        // An empty or null query matches every name, even an empty one, because it is tested
        // before the name.
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String q = text.toLowerCase(Locale.ROOT);
        if (name.toLowerCase(Locale.ROOT).contains(q)) {
            return true;
        }
        // Example: if PinyinUtils gives ["zhang", "san"], full is "zhangsan" and initials is "zs",
        // so both "zs" and "gsa" match.
        List<String> pinyin = PinyinUtils.getPinyinList(name);
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (String p : pinyin) {
            full.append(p);
            if (!p.isEmpty()) {
                initials.append(p.charAt(0));
            }
        }
        return full.toString().contains(q) || initials.toString().contains(q);
    }
}
