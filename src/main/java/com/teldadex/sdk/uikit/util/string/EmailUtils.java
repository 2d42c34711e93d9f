/*
 * Checks trimmed text against an address pattern; null yields false.
 */
package com.teldadex.sdk.uikit.util.string;

import java.util.regex.Pattern;

/**
 * E-mail address check.
 */
public class EmailUtils {

    /**
     * One @, then a domain whose last dot-separated label has two or more letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
