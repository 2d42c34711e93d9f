/*
 * Asks the IM link for the presence of accounts and subscribes to their changes. Both calls go
 * through send, which wraps the account list in an "accounts" array and puts it on the
 * dispatcher's current link. getPresences parses a successful answer into Presence objects and
 * hands the whole list to observers under the observeGetPresence key. subscribePresences sends
 * without reading any answer.
 */
package com.ixtero.android.biz.presence;

import com.ixtero.android.biz.LinkConnection;
import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.invocation.BaseService;
import com.ixtero.android.invocation.ObserverDispatcher;
import com.ixtero.android.sdk.presence.PresenceObserver;
import com.ixtero.android.sdk.presence.constant.PresenceEnum;
import com.ixtero.android.sdk.presence.model.Presence;
import com.ixtero.android.sdk.presence.PresenceService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Presences of accounts, asked on the IM link ("presence" / "subscribePresence"); answers go to
 * PresenceObserver.
 */
public class PresenceServiceImpl extends BaseService implements PresenceService {

    private static void send(String type, List<String> accounts, LinkConnection.FrameCallback callback) {
        LinkConnection link = RequestDispatcher.getInstance().getLink();
        // With no link the request is dropped silently: no callback runs and observers hear
        // nothing.
        if (link == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // A JSONException is swallowed; the body then goes out without an accounts field.
            body.put("accounts", new JSONArray(accounts));
        } catch (JSONException ignored) {
        }
        link.request(type, body, callback);
    }

    @Override
    public void getPresences(List<String> accounts) {
        send("presence", accounts, new LinkConnection.FrameCallback() {
            @Override
            public void onFrame(int code, JSONObject body) {
                // Any code other than 200 is ignored, so observers never hear of a failed query.
                if (code != 200) {
                    return;
                }
                List<Presence> list = new ArrayList<>();
                JSONArray array = body.optJSONArray("presences");
                // A missing presences array still notifies observers, with an empty list.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject p = array.optJSONObject(i);
                        if (p != null) {
                            // Entries that are not objects are skipped. Missing fields fall back
                            // to optString's empty string and optInt's 0 before
                            // PresenceEnum.typeOfValue maps the number.
                            list.add(new Presence(p.optString("account"), PresenceEnum.typeOfValue(p.optInt("presence")), p.optString("status")));
                        }
                    }
                }
                ObserverDispatcher.notifyObservers(PresenceObserver.class.getSimpleName() + "/observeGetPresence", list);
            }
        });
    }

    @Override
    public void subscribePresences(List<String> accounts) {
        // No callback is passed, so the answer to a subscription is never read.
        send("subscribePresence", accounts, null);
    }
}
