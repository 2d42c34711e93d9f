/*
 * Keeps per-room chat session state in one process-wide instance: status, last enter result code,
 * login and retry flags, pending invocation, enter data, callbacks, reconnect tasks and message
 * managers, each in a map keyed by room id. A room is registered through onEnterChatRoom or
 * addStatusCode, and hasRoom and getShouldReloginRooms read only the status map. clearRoomCache
 * drops all nine per-room entries for one id, while onShutdown empties every room at once; both
 * reset reconnect tasks and message managers before discarding them. Beside the room maps it holds
 * two sets of subscribed message types and a bounded queue of recent message ids used to drop
 * repeats.
 */
package com.ixtero.android.chatroom;

import android.os.Handler;
import android.text.TextUtils;

import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.sdk.StatusCode;
import com.ixtero.android.sdk.chatroom.model.EnterChatRoomData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ChatRoomCache {
    /**
     * Returns the single instance held by CRCFactory, built when that holder class is first
     * initialized by the first call here.
     */
    public static ChatRoomCache get() {
        return CRCFactory.inst;
    }

    /**
     * Last known StatusCode per room; a key here is what hasRoom and getShouldReloginRooms treat
     * as a registered room.
     */
    private Map<String, StatusCode> roomStatusMap;
    /**
     * Result code of the latest enter attempt per room; getEnterRoomCode reports 200 for a room
     * with no entry.
     */
    private Map<String, Integer> enterRoomResCodeMap;
    private Map<String, Boolean> retryingEnterRoomMap;
    private Map<String, Boolean> roomLoginingMap;
    private Map<String, InvocationTx> invocationTxMap;
    private Map<String, MessageManager> roomMsgMgrMap;
    private Map<String, EnterChatRoomData> enterChatRoomDataMap;
    private Map<String, Runnable> roomTaskMap;
    private Map<String, RoomReconnectTask> reconnectTaskMap;
    /**
     * Message types shared by all rooms rather than keyed by room id, so clearRoomCache and
     * onShutdown both leave them in place.
     */
    private Set<String> subscribeMsgList;
    private Set<String> psubscribeMsgList;
    /**
     * Recently seen message ids for filterMsg, kept in arrival order so the oldest one is evicted
     * first.
     */
    private Queue<String> msgIdQueue;

    public final void addEnterChatRoomData(String roomId, EnterChatRoomData enterChatRoomData) {
        this.enterChatRoomDataMap.put(roomId, enterChatRoomData);
    }

    public final void addEnterRoomErr(String roomId, int resCode) {
        this.enterRoomResCodeMap.put(roomId, resCode);
    }

    public final void addInvocationTx(String roomId, InvocationTx tx) {
        this.invocationTxMap.put(roomId, tx);
    }

    public void addPsubscribeMsg(List<String> msgType) {
        this.psubscribeMsgList.addAll(msgType);
    }

    public final void addReconnectTask(String roomId, Handler handler) {
        // Any task already registered for this room gets the same reset that stopReconnect gives
        // before the new task replaces it in the map.
        stopReconnect(roomId);
        this.reconnectTaskMap.put(roomId, new RoomReconnectTask(roomId, handler));
    }

    public final void addRoomCallBack(String roomId, Runnable callback) {
        this.roomTaskMap.put(roomId, callback);
    }

    public final void addStatusCode(String roomId, StatusCode code) {
        this.roomStatusMap.put(roomId, code);
    }

    public void addSubscribeMsg(List<String> msgType) {
        this.subscribeMsgList.addAll(msgType);
    }

    public final void cancelAllReconnTask() {
        // Calls cancelTask on every reconnect task but keeps them registered, unlike onShutdown,
        // which resets and then removes them.
        for (Map.Entry<String, RoomReconnectTask> entry : this.reconnectTaskMap.entrySet()) {
            entry.getValue().cancelTask();
        }
    }

    public void clearMsgCache() {
        this.msgIdQueue.clear();
    }

    public void clearPsubscribeMsgList() {
        if (!this.psubscribeMsgList.isEmpty()) {
            this.psubscribeMsgList.clear();
        }
    }

    public final void clearRoomCache(String roomId) {
        // A null id is only logged and nothing is cleared.
        if (roomId == null) {
            LogWrapper.infoRoom("clear chat room cache throw exception, room id is null");
            return;
        }
        this.roomStatusMap.remove(roomId);
        this.enterRoomResCodeMap.remove(roomId);
        this.invocationTxMap.remove(roomId);
        this.enterChatRoomDataMap.remove(roomId);
        this.roomTaskMap.remove(roomId);
        this.roomLoginingMap.remove(roomId);
        this.retryingEnterRoomMap.remove(roomId);
        // stopReconnect finds the task through reconnectTaskMap, so it has to run before the entry
        // is removed on the next line.
        stopReconnect(roomId);
        this.reconnectTaskMap.remove(roomId);
        // The manager is taken out of the map and then reset, so a later getMessageManager for
        // this room builds a fresh one.
        MessageManager mgr = this.roomMsgMgrMap.remove(roomId);
        if (mgr != null) {
            mgr.reset();
        }
    }

    public void clearSubscribeMsgList() {
        if (!this.subscribeMsgList.isEmpty()) {
            this.subscribeMsgList.clear();
        }
    }

    /**
     * Returns true for an id already seen, meaning the message is a repeat; an empty or null id is
     * never filtered and is not recorded. For example, "m1" returns false the first time and true
     * on the second call while it is still in the queue.
     */
    public boolean filterMsg(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return false;
        }
        if (this.msgIdQueue.contains(msgId)) {
            return true;
        }
        // Because the size check comes before the add, the queue settles at 501 ids: at 500
        // nothing is evicted and the add makes 501, then each later new id first evicts the oldest
        // and is added back to 501.
        if (this.msgIdQueue.size() > 500) {
            this.msgIdQueue.poll();
        }
        this.msgIdQueue.add(msgId);
        return false;
    }

    public final EnterChatRoomData getEnterChatRoomData(String roomId) {
        return this.enterChatRoomDataMap.get(roomId);
    }

    public final int getEnterRoomCode(String roomId) {
        Integer code = this.enterRoomResCodeMap.get(roomId);
        // A missing entry reads as 200, the same code onEnterChatRoom stores.
        return code != null ? code.intValue() : 200;
    }

    public final InvocationTx getInvocationTx(String roomId) {
        return this.invocationTxMap.get(roomId);
    }

    public final MessageManager getMessageManager(String roomId) {
        // A null id is only logged; the lookup below still runs with it.
        if (roomId == null) {
            LogWrapper.infoRoom("getMessageManager, room id is null");
        }
        // The lock makes check-then-create one step, so two threads asking for the same new room
        // share one MessageManager.
        synchronized (this.roomMsgMgrMap) {
            if (!this.roomMsgMgrMap.containsKey(roomId)) {
                this.roomMsgMgrMap.put(roomId, new MessageManager(roomId));
            }
            return this.roomMsgMgrMap.get(roomId);
        }
    }

    public Set<String> getPsubscribeMsgList() {
        // Returns the live set itself, so changes made by the caller alter the cache's
        // subscriptions.
        return this.psubscribeMsgList;
    }

    public final Runnable getRoomCallBack(String roomIdID) {
        return this.roomTaskMap.get(roomIdID);
    }

    public final RoomReconnectTask getRoomReconnectTask(String roomId) {
        return this.reconnectTaskMap.get(roomId);
    }

    public final StatusCode getRoomStatus(String roomId) {
        return this.roomStatusMap.get(roomId);
    }

    public final Collection<Runnable> getRoomTasks() {
        // values() of the concurrent map is a live view that reflects later adds and removals.
        return this.roomTaskMap.values();
    }

    /**
     * Collects the ids of rooms whose stored status reports shouldReLogin; the list is a new
     * snapshot and is empty when no room qualifies.
     */
    public final List<String> getShouldReloginRooms() {
        List<String> rooms = new ArrayList<>();
        for (Map.Entry<String, StatusCode> entry : this.roomStatusMap.entrySet()) {
            if (entry.getValue().shouldReLogin()) {
                rooms.add(entry.getKey());
            }
        }
        return rooms;
    }

    public Set<String> getSubscribeMsgList() {
        return this.subscribeMsgList;
    }

    public final boolean hasRoom(String roomId) {
        return this.roomStatusMap.containsKey(roomId);
    }

    public final boolean isRetryingEnterRoom(String roomId) {
        Boolean retrying = this.retryingEnterRoomMap.get(roomId);
        return retrying != null ? retrying.booleanValue() : false;
    }

    public final boolean isRoomLogining(String roomId) {
        Boolean logining = this.roomLoginingMap.get(roomId);
        return logining != null ? logining.booleanValue() : false;
    }

    public final void onEnterChatRoom(String roomId) {
        // Marks a room as entered with status UNLOGIN, result code 200 and retry flag false; the
        // status entry also makes hasRoom true for it.
        this.roomStatusMap.put(roomId, StatusCode.UNLOGIN);
        this.enterRoomResCodeMap.put(roomId, 200);
        this.retryingEnterRoomMap.put(roomId, false);
    }

    public final void onShutdown() {
        // Clears every per-room map. Reconnect tasks and message managers are reset before their
        // maps are emptied, and the subscription sets and message-id queue are left as they are.
        this.roomStatusMap.clear();
        this.enterRoomResCodeMap.clear();
        this.invocationTxMap.clear();
        this.enterChatRoomDataMap.clear();
        this.roomTaskMap.clear();
        this.roomLoginingMap.clear();
        this.retryingEnterRoomMap.clear();
        for (Map.Entry<String, RoomReconnectTask> entry : this.reconnectTaskMap.entrySet()) {
            entry.getValue().reset();
        }
        this.reconnectTaskMap.clear();
        for (Map.Entry<String, MessageManager> entry : this.roomMsgMgrMap.entrySet()) {
            entry.getValue().reset();
        }
        this.roomMsgMgrMap.clear();
    }

    public final void removeInvocationTx(String roomId) {
        this.invocationTxMap.remove(roomId);
    }

    public void removePsubscribeMsg(List<String> msgType) {
        // All-or-nothing: with {a, b} stored, removing [a, c] changes nothing because c is absent,
        // while removing [a] takes out a.
        if (this.psubscribeMsgList.containsAll(msgType)) {
            this.psubscribeMsgList.removeAll(msgType);
        }
    }

    public void removeSubscribeMsg(List<String> msgType) {
        // Same all-or-nothing rule as removePsubscribeMsg.
        if (this.subscribeMsgList.containsAll(msgType)) {
            this.subscribeMsgList.removeAll(msgType);
        }
    }

    public final void setLogined(String roomId) {
        // Stores false rather than removing the entry, so the room keeps a flag until its cache is
        // cleared.
        this.roomLoginingMap.put(roomId, false);
    }

    public final void setLogining(String roomId) {
        this.roomLoginingMap.put(roomId, true);
    }

    public final void setRetryingEnterRoom(String roomId) {
        this.retryingEnterRoomMap.put(roomId, true);
    }

    public final void stopReconnect(String roomId) {
        // Resets the room's task but leaves it registered; clearRoomCache removes it separately.
        if (this.reconnectTaskMap.containsKey(roomId)) {
            this.reconnectTaskMap.get(roomId).reset();
        }
    }

    public ChatRoomCache() {
        this.roomStatusMap = new ConcurrentHashMap<>();
        this.enterRoomResCodeMap = new ConcurrentHashMap<>();
        this.invocationTxMap = new ConcurrentHashMap<>();
        this.retryingEnterRoomMap = new ConcurrentHashMap<>();
        this.roomMsgMgrMap = new ConcurrentHashMap<>();
        this.enterChatRoomDataMap = new ConcurrentHashMap<>();
        this.roomTaskMap = new ConcurrentHashMap<>();
        this.roomLoginingMap = new ConcurrentHashMap<>();
        this.reconnectTaskMap = new ConcurrentHashMap<>();
        this.subscribeMsgList = new HashSet<>();
        this.psubscribeMsgList = new HashSet<>();
        this.msgIdQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Holder class: the JVM initializes it, and so builds inst, only when get() first touches it.
     */
    private static class CRCFactory {
        public static final ChatRoomCache inst = new ChatRoomCache();

        private CRCFactory() {
        }
    }
}
