/*
 * Decides whether a search text matches a name, first as a case-insensitive substring of the full
 * name, then as a case-insensitive substring of the first characters of the list entries joined in
 * order.
 */
package com.teldadex.sdk.uikit.search.match;

import android.text.TextUtils;

import java.util.List;

/**
 * 名称匹配器(包含匹配和索引匹配)
 */
public class NameMatcher implements Matcher {
    public boolean match(CharSequence text, String name, List<String> names) {
        boolean isMatch = false;
        // 先查找全部匹配
        if (name != null && name.toLowerCase().contains(text.toString().toLowerCase())) {
            return true;
        }

        // 再查找索引匹配
        if (names != null && !names.isEmpty()) {
            StringBuilder tmpNames = null;
            // Example: names ["zhang", "san"] give "zs", so text "ZS" matches; null or empty
            // entries are skipped.
            for (String item : names) {
                if (!TextUtils.isEmpty(item)) {
                    if (tmpNames == null) {
                        tmpNames = new StringBuilder(item.substring(0, 1));
                    } else {
                        tmpNames.append(item.substring(0, 1));
                    }
                }
            }

            if (tmpNames != null && tmpNames.toString().toLowerCase().contains(text.toString().toLowerCase())) {
                isMatch = true;
            }
        }

        return isMatch;
    }
}
