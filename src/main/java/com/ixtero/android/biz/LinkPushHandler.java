/*
 * Turns server pushes from the link into local work and observer events. Each push type is a case
 * of one switch on the type string, and unknown types are ignored. Some cases act on the store or
 * start a fetch (message sync, team list, friends), and most end in
 * ObserverDispatcher.notifyObservers with a key of "<observer simple name>/<method>". onClosed
 * hands the lost link to AuthServiceImpl, which decides whether to reconnect. Calls come on the
 * link's reader thread; AuthServiceImpl also replays queued notifications through onPush.
 */
package com.ixtero.android.biz;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.biz.auth.AuthServiceImpl;
import com.ixtero.android.biz.chatroom.ChatRoomServiceImpl;
import com.ixtero.android.biz.message.MsgServiceImpl;
import com.ixtero.android.biz.friend.FriendServiceImpl;
import com.ixtero.android.biz.serviceonline.ServiceOnlineServiceImpl;
import com.ixtero.android.invocation.ObserverDispatcher;
import com.ixtero.android.message.ExtensionCodec;
import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.message.MessageDao;
import com.ixtero.android.message.MessageReceiptCache;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.AuthServiceObserver;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomNotification;
import com.ixtero.android.sdk.msg.model.MessageReceipt;
import com.ixtero.android.sdk.presence.PresenceObserver;
import com.ixtero.android.sdk.presence.constant.PresenceEnum;
import com.ixtero.android.sdk.presence.model.Presence;
import com.ixtero.android.sdk.settings.SettingsServiceObserver;
import com.ixtero.android.sdk.team.TeamService;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What the IM server pushes on the link: new messages (fetched through the message sync), kick-out,
 * the account's other clients, read receipts, custom notifications, team changes, presence changes
 * of subscribed accounts and configure changes made by another client.
 */
public class LinkPushHandler implements LinkConnection.PushListener {

    @Override
    public void onPush(String type, JSONObject body) {
        // Read once per push. Message and team pushes are skipped when no login is set.
        String account = SDKGlobal.currAccount();
        switch (type) {
            case "revoke": {
                // the sender took the message back: it goes from the history and the session
                JSONObject revoked = body.optJSONObject("message");
                // A revoke is matched to the local copy by the uuid of its "message" object. If
                // the message is unknown here, nothing is deleted and no observer hears of it.
                IMMessageImpl message = revoked == null ? null : MessageDao.findMsgById(revoked.optString("uuid"));
                if (message != null) {
                    MessageDao.deleteMsg(message);
                    ExtensionCodec.onMessageDeleted(message);
                    ObserverDispatcher.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeRevokeMessage", message);
                }
                break;
            }
            case "msg":
                // The session type decides the path. A push whose "sessiontype" equals the
                // ChatRoom value is handed over directly; every other message only triggers a
                // sync.
                if (account != null && body.optInt("sessiontype") == SessionTypeEnum.ChatRoom.getValue()) {
                    // a chat room's message: handed over as it comes, not through the message sync
                    ChatRoomServiceImpl.onMessage(body);
                } else if (account != null) {
                    // pushed while online: fetched through the sync, but not an offline message
                    MsgServiceImpl.ONLINE_PUSHED.add(body.optString("uuid"));
                    // The uuid is recorded before the sync starts, so the sync can tell this
                    // message from offline ones.
                    AuthServiceImpl.syncMessages(account);
                }
                break;
            case "kickout":
                AuthServiceImpl.onKickout(body);
                break;
            case "clients":
                // The full list of the account's other clients. An absent "clients" array gives an
                // empty list.
                ObserverDispatcher.notifyObservers(AuthServiceObserver.class.getSimpleName() + "/observeOtherClients",
                        AuthServiceImpl.parseClients(body.optJSONArray("clients")));
                break;
            case "receipt": {
                // The receipt's time is taken as it comes in the push; a missing "time" reads as
                // 0.
                MessageReceipt receipt = new MessageReceipt(body.optString("sessionId"), body.optLong("time"));
                MessageReceiptCache.get().onReceipt(receipt);
                ObserverDispatcher.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeMessageReceipt",
                        Collections.singletonList(receipt));
                break;
            }
            case "teamReceipt": {
                // A team receipt refers to the message by server id. If that message is not stored
                // locally, the push is dropped without an event.
                IMMessageImpl message = MessageDao.findMsgByServerId(body.optLong("serverId"));
                if (message != null) {
                    // The cache and the event both use the local message's time, not a time from
                    // the push.
                    MessageReceiptCache.get().onTeamReceipt(body.optString("teamId"), message.getTime(), body.optInt("unreadCount"));
                    ObserverDispatcher.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeMessageReceipt",
                            Collections.singletonList(new MessageReceipt(body.optString("teamId"), message.getTime())));
                }
                break;
            }
            case "customNotification": {
                CustomNotification notification = new CustomNotification();
                notification.setFromAccount(body.optString("from"));
                // An unknown session type value gives whatever typeOfValue returns. Every type
                // other than P2P takes its session from "to".
                notification.setSessionType(SessionTypeEnum.typeOfValue(body.optInt("sessionType")));
                // P2P: the session is the sender; team: the team
                notification.setSessionId(notification.getSessionType() == SessionTypeEnum.P2P ? body.optString("from") : body.optString("to"));
                notification.setContent(body.optString("content"));
                notification.setTime(body.optLong("time"));
                ObserverDispatcher.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeCustomNotification", notification);
                break;
            }
            case "team":
                if (account != null) {
                    // The push carries no details. The whole team list is queried again through
                    // the team service.
                    UcSTARSDKClient.getService(TeamService.class).queryTeamList();
                }
                break;
            case "friend":
                // Only marks the friend data stale; nothing is fetched here.
                FriendServiceImpl.invalidate();
                break;
            case "serviceSession":
                ServiceOnlineServiceImpl.onPush(body);
                break;
            case "presence": {
                // a subscribed account's presence changed (subscribePresences)
                org.json.JSONArray presences = body.optJSONArray("presences");
                // A missing "presences" array ends the loop at once. Each account in the array
                // raises its own observePresence event.
                for (int i = 0; presences != null && i < presences.length(); i++) {
                    JSONObject p = presences.optJSONObject(i);
                    if (p != null) {
                        ObserverDispatcher.notifyObservers(PresenceObserver.class.getSimpleName() + "/observePresence",
                                new Presence(p.optString("account"), PresenceEnum.typeOfValue(p.optInt("presence")), p.optString("status")));
                    }
                }
                break;
            }
            case "config": {
                // Copies the push into item name, then key, then value as text. For example
                // {"notify":{"sound":true}} gives notify → {sound → "true"}.
                Map<String, Map<String, String>> items = new HashMap<>();
                Iterator<String> it = body.keys();
                while (it.hasNext()) {
                    String item = it.next();
                    JSONObject values = body.optJSONObject(item);
                    Map<String, String> map = new HashMap<>();
                    // An item whose value is not an object is still reported, with an empty map.
                    if (values != null) {
                        Iterator<String> keys = values.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            map.put(key, values.optString(key));
                        }
                    }
                    items.put(item, map);
                }
                ObserverDispatcher.notifyObservers(SettingsServiceObserver.class.getSimpleName() + "/observeConfigNotify", items);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClosed(LinkConnection link) {
        // Only the link that closed is passed on; AuthServiceImpl compares it with the current
        // link.
        AuthServiceImpl.onLinkLost(link);
    }
}
