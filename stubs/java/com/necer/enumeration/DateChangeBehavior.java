// Stand-in for NCalendar's DateChangeBehavior (io.github.yannecer:ncalendar, not served by Maven
// Central): why a calendar reports a change. INITIALIZE: a listener was set; CLICK: a day was
// tapped; API: a toXxx/jumpDate call.
package com.necer.enumeration;

public enum DateChangeBehavior {
    INITIALIZE, CLICK, API
}
