/*
 * Serves as the tracking entry point: a lazily created singleton that does nothing but log an
 * error for event, page and bind calls until startWithConfig enables it. Enabling stores the
 * application context and config, asks ActionProcessor for the IP location, starts a timer that
 * flushes cached actions every five minutes, and flushes once straight away. Each onEvent builds
 * an Action with the current refer, hands it to ActionProcessor and then makes the event's page
 * the refer for the next event. Page start and end calls are passed on to PageMgr.
 */
package com.teldadex.tracking.statisticsutil;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class UmsAgent implements Agent, Serializable
{
    /**
     * Application context, set by startWithConfig; null on an instance made by getInstance alone.
     */
    public Context context;
    /**
     * Written only while holding the class lock; volatile so that the unlocked first checks in
     * getInstance and startWithConfig see a fully built instance.
     */
    private static volatile UmsAgent umsAgent;
    /**
     * Page of the last recorded event, passed as the refer of the next one; starts empty.
     */
    private String refer;
    /**
     * Static flag for the single instance; true only after startWithConfig has succeeded.
     */
    private static boolean enable;

    /**
     * Used by startWithConfig when no instance exists yet.
     */
    private UmsAgent(Context context, UmsConfig config)
    {
        this.refer = "";
        this.timeTask = null;
        this.timer = null;
        this.TIME_PERIOD = 300000L;
        this.context = context;
        this.config = config;
    }

    private UmsAgent()
    {
        this.refer = "";
        this.timeTask = null;
        this.timer = null;
        this.TIME_PERIOD = 300000L;
    }

    /**
     * Does nothing when no task is scheduled.
     */
    private void cancleTiemTask()
    {
        if (this.timeTask != null)
        {
            this.timeTask.cancel();
            this.timeTask = null;
        }

    }

    /**
     * An instance created here has a default UmsConfig, no context and enable false. A later
     * startWithConfig initialises this instance in place.
     */
    public static Agent getInstance()
    {
        // Unlocked fast path; the null check is repeated inside the lock so that two threads
        // cannot both create an instance.
        if (umsAgent != null)
        {
            return umsAgent;
        }
        synchronized (UmsAgent.class) {
            if (umsAgent == null)
            {
                UmsAgent agent = new UmsAgent();
                agent.config = new UmsConfig();
                enable = false;
                umsAgent = agent;
            }
        }

        return umsAgent;
    }

    /**
     * Casts back to the concrete class so package code can reach getConfig and onLaunch, which are
     * not on Agent.
     */
    static UmsAgent getInstanceLocal()
    {
        return (UmsAgent)getInstance();
    }

    private void initTimeTask()
    {
        // Creates a new Timer thread; startWithConfig calls this once each time it enables the
        // agent.
        this.timer = new Timer();
        this.timeTask = new TimerTask(){
            public void run()
            {
                ActionProcessor.getInstance().sendCacheActions();
            }
        };
        // Both the first delay and the period are TIME_PERIOD, 300000 ms or five minutes, so with
        // fixed-rate scheduling flushes are timed for 5, 10, 15 minutes and so on after start, not
        // from the end of the previous flush.
        this.timer.scheduleAtFixedRate(this.timeTask, this.TIME_PERIOD.longValue(), this.TIME_PERIOD.longValue());
    }

    public static void startWithConfig(Context context, UmsConfig config)
    {
        // Rejects a null context, a null config or a context with no application context, leaving
        // the agent disabled.
        if (context == null || config == null || context.getApplicationContext() == null)
        {
            Log.e("UMSAgent", "param error, UmsAgent can not init");
            return;
        }

        // Once the agent is enabled, later calls return here, including calls with a different
        // config.
        if (umsAgent != null && enable)
        {
            return;
        }
        synchronized (UmsAgent.class) {
            if (umsAgent != null && enable)
            {
                return;
            }
            // If getInstance already made an instance, it is filled in place so references handed
            // out earlier stay valid.
            if (umsAgent == null)
            {
                umsAgent = new UmsAgent(context.getApplicationContext(), config);
            }
            else
            {
                umsAgent.context = context.getApplicationContext();
                umsAgent.config = config;
            }
            // enable must be true before the next calls, because onLaunch checks it and would
            // otherwise only log.
            enable = true;
            // Queued on ActionProcessor's single-threaded executor before onLaunch's flush, so the
            // location request runs before any upload that flush queues.
            ActionProcessor.getInstance().getAddress();
            umsAgent.initTimeTask();
            umsAgent.onLaunch();
            UmsLog.e("UMSAgent", "UmsAgent init success");
        }
    }

    public void bindFkdomain(String domain)
    {
        if (!enable)
        {
            UmsLog.e("UMSAgent", "UmsAgent is not enable");
            return;
        }
        AppAttr.getInstance().setFk_domain(domain);
    }

    public void bindOaid(String oaid)
    {
        if (!enable)
        {
            UmsLog.e("UMSAgent", "UmsAgent is not enable");
            return;
        }
        AppAttr.getInstance().setOaid(oaid);
    }

    public void bindUserID(String userID)
    {
        if (!enable)
        {
            UmsLog.e("UMSAgent", "UmsAgent is not enable");
            return;
        }
        AppAttr.getInstance().setUserID(userID);
    }

    public UmsConfig getConfig()
    {
        return this.config;
    }

    public Context getContext()
    {
        return this.context;
    }

    /**
     * Builds a new map of default field values on each call: fixed placeholders for page, event
     * value, algorithm, type and other_info, the current refer, and device and app values read at
     * this moment.
     */
    public HashMap<String, String> getHeaders()
    {
        HashMap<String, String> headers = new HashMap();
        headers.put("page", "");
        headers.put("refer", this.refer);
        headers.put("event_type", "click");
        headers.put("event_value", "");
        headers.put("algorithm", "");
        headers.put("deviceid", DeviceAttr.getInstance().getDeviceId());
        headers.put("os_version", DeviceAttr.getInstance().getOsversion());
        headers.put("resolution", DeviceAttr.getInstance().getResolution());
        headers.put("duration", "0");
        headers.put("platform", "android");
        headers.put("app_version", AppAttr.getInstance().getVersion());
        headers.put("channel", getInstanceLocal().getConfig().getChannelid());
        headers.put("type", "");
        headers.put("brand", DeviceAttr.getInstance().getBrand());
        headers.put("other_info", "");
        headers.put("mac", MacAddressUtil.getMacFromHardware(getInstanceLocal().getContext()));
        headers.put("androidid", DeviceAttr.getInstance().getAndroidId());
        headers.put("oaid", AppAttr.getInstance().getOaid());
        return headers;
    }

    public void onEvent(String action, String pid, String eventType, String eventValue, String algorithm, String otherInfo)
    {
        if (!enable)
        {
            UmsLog.e("UMSAgent", "UmsAgent is not enable");
            return;
        }
        // The Action takes the refer as it was before this event; refer is then moved on to this
        // pid.
        Action acion = Action.getAction(action, pid, eventType, eventValue, this.refer);
        acion.setOther_info(otherInfo);
        acion.setAlgorithm(algorithm);

        // Example: events with pid "home" and then "detail" record refer "" for home and "home"
        // for detail.
        this.refer = pid;
        ActionProcessor.getInstance().processAction(acion);
    }

    /**
     * Flushes any actions already in CacheMgr's cache; startWithConfig calls it right after
     * setting enable.
     */
    void onLaunch()
    {
        if (!enable)
        {
            UmsLog.e("UMSAgent", "UmsAgent is not enable");
            return;
        }
        ActionProcessor.getInstance().sendCacheActions();
    }

    /**
     * Unlike onEvent, page calls neither read nor update refer here.
     */
    public void onPageEnd(String pageStr, String pageType, String pid)
    {
        if (!enable)
        {
            UmsLog.e("UMSAgent", "UmsAgent is not enable");
            return;
        }
        PageMgr.getInstance().onPageEnd(pageStr, pageType, pid);
    }

    public void onPageStart(String pid)
    {
        if (!enable)
        {
            UmsLog.e("UMSAgent", "UmsAgent is not enable");
            return;
        }
        PageMgr.getInstance().onPageStart(pid);
    }

    public void onPageEnd(String pageStr, String pageType, String pid, String eventType, String eventValue)
    {
        if (!enable)
        {
            UmsLog.e("UMSAgent", "UmsAgent is not enable");
            return;
        }
        PageMgr.getInstance().onPageEnd(pageStr, pageType, pid, eventType, eventValue);
    }

    public void onEvent(String action, String pid, String eventType, String eventValue, String type, long duration)
    {
        if (!enable)
        {
            UmsLog.e("UMSAgent", "UmsAgent is not enable");
            return;
        }
        // Same flow as the overload with algorithm and otherInfo, but sets duration and type
        // instead.
        Action acion = Action.getAction(action, pid, eventType, eventValue, this.refer);
        acion.setDuration(duration);
        acion.setType(type);
        this.refer = pid;
        ActionProcessor.getInstance().processAction(acion);
    }

    public void onEvent(String action, String pid, String eventType, String eventValue)
    {
        if (!enable)
        {
            UmsLog.e("UMSAgent", "UmsAgent is not enable");
            return;
        }
        Action acion = Action.getAction(action, pid, eventType, eventValue, this.refer);
        this.refer = pid;
        ActionProcessor.getInstance().processAction(acion);
    }

    /**
     * Replaced by startWithConfig; until then it is the default UmsConfig made in getInstance.
     */
    private UmsConfig config;
    private TimerTask timeTask;
    private Timer timer;
    /**
     * Boxed value of 300000 ms set in both constructors; initTimeTask unboxes it for the timer.
     */
    private Long TIME_PERIOD;
}
