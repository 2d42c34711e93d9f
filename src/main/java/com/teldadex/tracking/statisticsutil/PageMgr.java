package com.teldadex.tracking.statisticsutil;

import java.util.HashMap;
import java.util.Map;

/**
 * Page timing: onPageStart notes when a page was shown; onPageEnd records an action with the
 * time spent since then (0 when the page was never started).
 */
class PageMgr {
    private final Map<String, Long> startTimes = new HashMap<>();
    private String lastPage;

    static PageMgr getInstance() {
        return InstanceHolder.pageMgr;
    }

    synchronized void onPageStart(String pid) {
        startTimes.put(pid, System.currentTimeMillis());
        lastPage = pid;
    }

    void onPageEnd(String pageStr, String pageType, String pid) {
        onPageEnd(pageStr, pageType, pid, "view", "");
    }

    void onPageEnd(String pageStr, String pageType, String pid, String eventType, String eventValue) {
        long duration = 0L;
        synchronized (this) {
            Long start = startTimes.remove(pid);
            if (start == null && lastPage != null) {
                start = startTimes.remove(lastPage);
            }
            if (start != null) {
                duration = System.currentTimeMillis() - start;
            }
        }
        UmsAgent.getInstanceLocal().onEvent(pageStr, pid, eventType, eventValue, pageType, duration);
    }

    private static class InstanceHolder {
        private static PageMgr pageMgr = new PageMgr();
    }
}
