/*
 * Keeps the listeners of each observer key in a shared map guarded by the map's own lock, and
 * delivers events to them on the main thread. register adds or removes one listener.
 * notifyObservers takes a snapshot of the key's listeners and calls them in the order they
 * registered.
 */
package com.ixtero.android.invocation;

import android.os.Handler;
import android.os.Looper;

import com.ixtero.android.sdk.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Observers of the observer services, keyed "<Service simple name>/<observe method name>", e.g.
 * "MsgServiceObserve/observeReceiveMessage". notifyObservers hands the event to each of them on
 * the main thread.
 */
public final class ObserverDispatcher {

    private static final Map<String, List<Observer>> OBSERVERS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ObserverDispatcher() {
    }

    /**
     * With register true the observer is added unless it is already present, so registering twice
     * still gives one callback per event. With false it is removed. A null observer is ignored,
     * and so is a removal under an unknown key.
     */
    public static void register(String key, Observer observer, boolean register) {
        if (observer == null) {
            return;
        }
        synchronized (OBSERVERS) {
            List<Observer> list = OBSERVERS.get(key);
            if (register) {
                if (list == null) {
                    list = new ArrayList<>();
                    OBSERVERS.put(key, list);
                }
                if (!list.contains(observer)) {
                    list.add(observer);
                }
            } else if (list != null) {
                list.remove(observer);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static void notifyObservers(String key, final Object event) {
        final List<Observer> list;
        synchronized (OBSERVERS) {
            List<Observer> l = OBSERVERS.get(key);
            if (l == null || l.isEmpty()) {
                return;
            }
            // The copy lets observers register or unregister from inside onEvent without changing
            // the loop that is running, and keeps the lock from being held while observers run.
            list = new ArrayList<>(l);
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (Observer o : list) {
                    o.onEvent(event);
                }
            }
        };
        // On the main thread, observers run before this method returns; otherwise a single posted
        // Runnable runs them all later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
