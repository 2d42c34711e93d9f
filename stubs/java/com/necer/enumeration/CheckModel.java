// Stand-in for NCalendar's CheckModel (io.github.yannecer:ncalendar, not served by Maven Central): how
// a calendar checks days. SINGLE_DEFAULT_UNCHECKED: one day at a time, and turning a page checks none.
package com.necer.enumeration;

public enum CheckModel {
    SINGLE_DEFAULT_UNCHECKED
}
