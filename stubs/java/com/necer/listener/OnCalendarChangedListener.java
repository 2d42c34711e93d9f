// Stand-in for NCalendar's OnCalendarChangedListener (io.github.yannecer:ncalendar, not served by Maven
// Central): told the month shown (month 1..12) and the day checked, if any (null when none is), each
// time either changes.
package com.necer.listener;

import com.necer.calendar.BaseCalendar;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {
    void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate,
                          DateChangeBehavior dateChangeBehavior);
}
