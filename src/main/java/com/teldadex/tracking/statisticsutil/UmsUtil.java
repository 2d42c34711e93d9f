/*
 * Formats the current device time as a date-time string in the default time zone, using a US
 * locale for the digits.
 */
package com.teldadex.tracking.statisticsutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class UmsUtil {

    /**
     * The device's local time, e.g. "2024-01-31 08:15:00".
     */
    static String getDeviceTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
