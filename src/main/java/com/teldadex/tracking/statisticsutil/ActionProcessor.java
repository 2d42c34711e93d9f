/*
 * Stores tracked events and uploads them. processAction saves each Action through CacheMgr and
 * decides whether to send the cache now; sendCacheActions turns the cache into a JSON array, posts
 * it on a worker pool and clears the cache; getAddress requests an IP-based location and saves it
 * in shared preferences. One instance exists, created lazily by the holder class, and its executor
 * runs the network calls off the caller's thread.
 */
package com.teldadex.tracking.statisticsutil;

import android.text.TextUtils;

import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class ActionProcessor {
    ThreadPoolExecutor executor;
    private static final String ACTION_INTERFACE = "actiondata";
    private Timer timer;

    static ActionProcessor getInstance() {
        return ActionProcessor.InstanceHolder.processor;
    }

    private ActionProcessor() {
        // One core thread and an unbounded queue: the pool only adds threads past the core size
        // when the queue refuses a task, which this queue never does, so tasks run one at a time
        // in submission order.
        executor = new ThreadPoolExecutor(1, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    void getAddress() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = OkHttpUtil.Post(UmsAgent.getInstanceLocal().getConfig().getGetIpUrlPrefix() + "/umsagent/iplocation", IPResult.class);
                if (result != null && result instanceof IPResult) {
                    IPResult ipResult = (IPResult) result;
                    if (ipResult != null) {
                        SharedPrefUtil sp = new SharedPrefUtil(UmsAgent.getInstanceLocal().getContext());
                        sp.setValue("country", ipResult.country);
                        sp.setValue("region", ipResult.province);
                        sp.setValue("city", ipResult.city);
                        sp.setValue("serverIp", ipResult.ip);
                    }
                }
            }
        });
    }

    void processAction(Action action) {
        // Sends at once when the record asks for it or the cache has reached
        // CacheMgr.CACHE_MAX_SIZE; in both branches the record is saved first, so it is part of
        // the batch that gets sent.
        if(action.isCommitImmediately() || CacheMgr.getInstance().getCacheSize() >= CacheMgr.CACHE_MAX_SIZE){
            saveAction(action);
            sendCacheActions();
        }else {
            saveAction(action);
            // 首次缓存时立即发送一次
            if (sendFlag) {
                sendCacheActions();
                sendFlag = false;
            }
        }
    }

    private boolean sendFlag = true;

    void saveAction(Action action) {
        CacheMgr.getInstance().cacheAction(action);
    }

    void sendCacheActions() {
        try {
            JSONArray cache = CacheMgr.getInstance().getCacheActions();
            if (cache != null && cache.length() > 0) {
                final String userIds = cache.toString();
                if (!TextUtils.isEmpty(userIds)) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpUtil.Post(UmsAgent.getInstanceLocal().getConfig().getUrlPrefix() + "/umsagent/action", userIds);
                        }
                    });

                    // The cache is cleared as soon as the upload task is queued, not after the
                    // post completes; the task holds its own copy of the batch as a JSON string.
                    CacheMgr.getInstance().clearCache();
                }

            } else {
                UmsLog.i("UMSAgent", ActionProcessor.class, "no cache need send");
            }
        } catch (Exception e) {
            UmsLog.e("UMSAgent", "sendCacheActions errors");
        }
    }

    private static class InstanceHolder {
        private static ActionProcessor processor = new ActionProcessor();
    }
}
