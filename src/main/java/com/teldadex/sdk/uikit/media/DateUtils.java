/*
 * Converts a date string from one SimpleDateFormat pattern to another and formats Date values.
 * Each call builds a new formatter.
 */
package com.teldadex.sdk.uikit.media;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * @param backDate   待转换的字符时间
     * @param beforeRule 他的格式
     * @param afterRule  最终的格式
     */
    public static String convertDateFormat(String backDate, String beforeRule, String afterRule) {
        // Null or empty input returns an empty string. A parse failure also returns an empty
        // string, after its stack trace is printed.
        if (TextUtils.isEmpty(backDate)) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(beforeRule);
            try {
                // Parsing and formatting use the device's default locale and time zone.
                Date firstDate = sdf.parse(backDate);
                SimpleDateFormat sdf2 = new SimpleDateFormat(afterRule);
                return sdf2.format(firstDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String formatDate(Date date, String format) {
        // Each call builds its own formatter, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

}
