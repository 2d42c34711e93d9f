/*
 * Process-wide list of listeners that receive IMMessage objects and text strings. registerObserver
 * adds or removes a listener according to its flag, and each notify method calls every registered
 * listener in registration order.
 */
package com.teldadex.sdk.uikit.session.helper;

import com.ixtero.android.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageObservers {

    private static MessageObservers instance;

    /**
     * Created lazily on the first call and kept for the life of the process.
     */
    public static MessageObservers getInstance() {
        if (instance == null) {
            instance = new MessageObservers();
        }
        return instance;
    }

    private List<MessageObserver> observers = new ArrayList<>();

    /**
     * Duplicates are kept: registering twice means two deliveries, and each remove drops only one
     * occurrence.
     */
    public void registerObserver(MessageObserver message, boolean register) {
        if (register) {
            observers.add(message);
        } else {
            observers.remove(message);
        }
    }

    public void notifyMessage(IMMessage message) {
        // Walks the live list, so observers must not register or unregister from inside a
        // callback.
        for (MessageObserver observer : observers) {
            observer.onMessage(message);
        }
    }

    public void notifyText(String text) {
        for (MessageObserver observer : observers) {
            observer.onText(text);
        }
    }

    public interface MessageObserver {
        void onMessage(IMMessage message);

        void onText(String text);
    }
}
