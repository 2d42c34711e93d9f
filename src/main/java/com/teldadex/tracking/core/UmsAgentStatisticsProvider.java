package com.teldadex.tracking.core;

import com.teldadex.tracking.statisticsutil.UmsAgent;

/**
 * The screens' entry to page and event tracking; every call goes to UmsAgent, which drops it until
 * UmsAgent.startWithConfig has run.
 */
public class UmsAgentStatisticsProvider {
    private static final UmsAgentStatisticsProvider instance = new UmsAgentStatisticsProvider();

    public static UmsAgentStatisticsProvider getInstance() {
        return instance;
    }

    public void onPageStart(String pid) {
        UmsAgent.getInstance().onPageStart(pid);
    }

    public void onPageEnd(String pid, String refer, String from) {
        UmsAgent.getInstance().onPageEnd(pid, refer, from);
    }

    public void onEvent(String action, String pid, String eventType, String eventValue) {
        UmsAgent.getInstance().onEvent(action, pid, eventType, eventValue);
    }
}
