// Stand-in for NCalendar's Attrs (io.github.yannecer:ncalendar, not served by Maven Central): the look
// of a calendar's days, as public fields the app sets after inflating it. Colours are ARGB, sizes px,
// backgrounds drawable resource ids (0: none).
package com.necer.utils;

import android.graphics.Color;

public class Attrs {
    /** Behind today when it is checked. */
    public int todayCheckedBackground;
    /** Behind a checked day that is not today. */
    public int defaultCheckedBackground;
    /** Today's number when today is not checked. */
    public int todayUnCheckedSolarTextColor = Color.RED;
    /** The number of a checked day. */
    public int defaultCheckedSolarTextColor = Color.WHITE;
    /** The number of an unchecked day other than today. */
    public int defaultUnCheckedSolarTextColor = Color.BLACK;
    public float solarTextSize;
    public boolean solarTextBold;
    /** This calendar has no lunar data, so lunar dates are never shown whatever this says. */
    public boolean showLunar;
    /** This calendar has no holiday data, so holidays are never marked whatever this says. */
    public boolean showHolidayWorkday;
}
