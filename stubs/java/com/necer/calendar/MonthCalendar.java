// Stand-in for NCalendar's MonthCalendar (io.github.yannecer:ncalendar, not served by Maven Central): a
// calendar that shows one month at a time (see BaseCalendar).
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

public class MonthCalendar extends BaseCalendar {

    public MonthCalendar(Context context) {
        super(context);
    }

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
