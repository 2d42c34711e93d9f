/*
 * Holds the in-memory message list for one conversation, the same list MessageListAdapterHelper
 * reads, and keeps it in step with local storage and live events. The constructor builds the list
 * view, loads the newest page and registers a status observer that onDestroy unregisters.
 * Scrolling to the top loads older pages, using the first row's msgId. Incoming, sent, updated and
 * revoked messages are matched by uuid and then added, replaced or removed in place. Forwarding,
 * from the long-press menu or from multi-select, holds the chosen messages until onActivityResult
 * receives the target for REQUEST_FORWARD.
 */
package com.teldadex.sdk.uikit.session.module.list;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.message.ExtensionCodec;
import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.media.MessageSummary;
import com.teldadex.sdk.uikit.session.extension.ChatHistoryAttachement;
import com.teldadex.sdk.uikit.common.ui.dialog.BottomActionDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.DialogItem;
import com.teldadex.sdk.uikit.session.handler.SessionContainer;
import com.teldadex.sdk.uikit.session.item.BaseMessageViewHolder;
import com.teldadex.sdk.uikit.session.item.MsgViewHolderFactory;

import com.tencent.liteav.GlobalToastUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 会话的消息列表：从本地库按页载入（滑到顶部再载更早的一页），接收/发送的消息追加到底部，
 * 支持多选（逐条/合并转发、删除、收藏）和长按菜单（复制、转发、撤回、回复、多选、删除），失败消息点警示重发。
 */
public class MessageListPanel {

    /** 未读分隔线所在的消息 id（0 表示不显示）。 */
    public static long timeDivideMsgId = 0;

    /**
     * Size of the first page and of each older page; a page shorter than this means the start of
     * the history has been reached.
     */
    static final int PAGE_SIZE = 20;

    /** 选转发对象的请求码（不落在输入面板操作的请求码范围内）。 */
    static final int REQUEST_FORWARD = 0x71;

    /**
     * Messages waiting for a forward target; cleared after an accepted REQUEST_FORWARD result,
     * while a cancelled selection leaves them until the next forward overwrites them.
     */
    private List<IMMessage> pendingForward;

    /**
     * True sends the pending messages as one chat-history message; false forwards them one by one.
     */
    private boolean pendingMerge;

    public interface OnViewClickListener {
        void onViewClick();
    }

    public interface MessageChangedListener {
        void onMessageChanged(IMMessage message);
    }

    private SessionContainer container;

    private final View rootView;

    /**
     * When true, the long-press menu is suppressed, so the rows can only be viewed.
     */
    private final boolean recordOnly;

    private String account;

    private SessionTypeEnum sessionType;

    /**
     * Message to scroll to after the first page loads; null scrolls to the bottom instead.
     */
    private IMMessage anchor;

    private final List<IMMessage> items = new ArrayList<>();

    /**
     * Keyed by uuid, in insertion order, so forwarding and deleting follow the order of selection
     * and not the list order.
     */
    private final Map<String, IMMessage> selected = new LinkedHashMap<>();

    private ListView listView;

    private MessageListAdapterHelper adapter;

    private boolean multiSelect;

    /**
     * Stops a second query for older messages while one is running, because onScroll fires
     * repeatedly while the top row is visible.
     */
    private boolean loadingOlder;

    /**
     * Set when a short or empty page arrives; reload and reloadMessages clear it.
     */
    private boolean noMoreOlder;

    private OnViewClickListener onViewClickListener;

    /** 每条消息用哪个 ViewHolder：默认按 MsgViewHolderFactory，聊天室用它自己的。 */
    private Function<IMMessage, Class<? extends BaseMessageViewHolder>> holders = MsgViewHolderFactory::getViewHolderClass;

    private MessageChangedListener messageChangedListener;

    public MessageListPanel(SessionContainer container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        // Shows the container's own account and session type.
        this(container, rootView, anchor, recordOnly, remote, container.account, container.sessionType);
    }

    public MessageListPanel(SessionContainer container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote,
                            String account, SessionTypeEnum sessionType) {
        this.container = container;
        this.rootView = rootView;
        this.anchor = anchor;
        this.recordOnly = recordOnly;
        this.account = account;
        this.sessionType = sessionType;
        // Order matters: initListView creates the adapter that loadMessages and the status
        // observer both notify.
        initListView();
        loadMessages();
        // Pairs with the unregistration in onDestroy; until then this panel receives status events
        // for every message.
        UcSTARSDKClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
    }

    /** 发送、附件收发的状态变化记到列表里的同一条消息上（列表里的内容不动）。 */
    private final Observer<IMMessage> statusObserver = message -> {
        // Only messages already in the list, with IMMessageImpl on both sides, are updated;
        // anything else is ignored.
        int index = indexOf(message);
        if (index < 0 || !(items.get(index) instanceof IMMessageImpl) || !(message instanceof IMMessageImpl)) {
            return;
        }
        // The fields are copied onto the shown object instead of replacing it, so the same objects
        // held in selected and pendingForward see the new status too.
        IMMessageImpl shown = (IMMessageImpl) items.get(index);
        shown.setStatus(message.getStatus());
        shown.setAttachStatus(message.getAttachStatus());
        shown.setAttachment(message.getAttachment());
        shown.setServerid(((IMMessageImpl) message).getServerid());
        shown.setTime(message.getTime());
        adapter.notifyDataSetChanged();
    };

    private void initListView() {
        listView = rootView.findViewById(ResourceIds.messageListView);
        // The adapter reads the items list itself, so every later change here needs only
        // notifyDataSetChanged.
        adapter = new MessageListAdapterHelper(container.activity, items, this);
        adapter.setEventListener(new MessageListAdapterHelper.ViewHolderEventListener() {
            @Override
            public void onContentLongClick(View contentLayout, View itemView, IMMessage message) {
                if (!recordOnly) {
                    showLongClickMenu(message);
                }
            }

            @Override
            public void onAlertClick(IMMessage message) {
                resend(message);
            }
        });
        // Without a list view in the layout, the adapter still exists, so loading and updates keep
        // working but nothing is shown.
        if (listView == null) {
            return;
        }
        listView.setAdapter(adapter);
        // Touch-down collapses the input panel; returning false leaves scrolling and row clicks to
        // the list.
        listView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                container.eventHandler.collapseInputPanel();
            }
            return false;
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires whenever the first row is visible, including just after a short first page
                // is shown; the checks in loadOlder stop repeated or useless queries.
                if (firstVisibleItem == 0 && totalItemCount > 0) {
                    loadOlder();
                }
            }
        });
    }

    public void setViewHolderFactory(Function<IMMessage, Class<? extends BaseMessageViewHolder>> holders) {
        this.holders = holders;
        // Redraws at once so visible rows switch to the new holder classes.
        adapter.notifyDataSetChanged();
    }

    Class<? extends BaseMessageViewHolder> holderOf(IMMessage message) {
        return holders.apply(message);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.onViewClickListener = listener;
    }

    public void setMessageChangedListener(MessageChangedListener listener) {
        this.messageChangedListener = listener;
    }

    public void reload(SessionContainer container, IMMessage anchor) {
        // Switches the panel to another conversation: list, selection, multi-select and paging
        // state are reset before the newest page of the new session loads.
        this.container = container;
        this.account = container.account;
        this.sessionType = container.sessionType;
        this.anchor = anchor;
        items.clear();
        selected.clear();
        multiSelect = false;
        noMoreOlder = false;
        adapter.notifyDataSetChanged();
        loadMessages();
    }

    /** 重新从本地库载入最新一页。 */
    public void reloadMessages() {
        // Unlike reload, this keeps the selection and the multi-select state.
        items.clear();
        adapter.notifyDataSetChanged();
        noMoreOlder = false;
        loadMessages();
    }

    private MsgService msgService() {
        return UcSTARSDKClient.getService(MsgService.class);
    }

    private void loadMessages() {
        // Passing 0 where loadOlder passes the first row's msgId asks for the newest page.
        msgService().queryMessageList(account, sessionType, 0, PAGE_SIZE).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> result) {
                // The list is replaced, not appended to, so rows added between the request and the
                // reply give way to the loaded page.
                items.clear();
                if (result != null) {
                    items.addAll(result);
                }
                // A null or short page means there is nothing older; for example, 12 results with
                // PAGE_SIZE 20 turn paging off.
                noMoreOlder = result == null || result.size() < PAGE_SIZE;
                adapter.notifyDataSetChanged();
                if (anchor != null) {
                    scrollToMessage(anchor);
                } else {
                    scrollToBottom();
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void loadOlder() {
        // Paging needs the first row to carry a local msgId, which only IMMessageImpl exposes
        // here.
        if (loadingOlder || noMoreOlder || items.isEmpty() || !(items.get(0) instanceof IMMessageImpl)) {
            return;
        }
        loadingOlder = true;
        long beforeId = ((IMMessageImpl) items.get(0)).getMsgId();
        msgService().queryMessageList(account, sessionType, beforeId, PAGE_SIZE).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> result) {
                loadingOlder = false;
                if (result == null || result.isEmpty()) {
                    // An empty page ends paging for good until the next reload.
                    noMoreOlder = true;
                    return;
                }
                noMoreOlder = result.size() < PAGE_SIZE;
                // Older rows go in front; selecting result.size() keeps the former top row in
                // view, since 20 new rows move it to index 20.
                items.addAll(0, result);
                adapter.notifyDataSetChanged();
                if (listView != null) {
                    listView.setSelection(result.size());
                }
            }

            @Override
            public void onFailed(int code) {
                loadingOlder = false;
            }

            @Override
            public void onException(Throwable exception) {
                loadingOlder = false;
            }
        });
    }

    private boolean belongs(IMMessage message) {
        // Both session id and session type must match, so the same id in a team chat and in a P2P
        // chat stays apart.
        return message != null && TextUtils.equals(message.getSessionId(), account) && message.getSessionType() == sessionType;
    }

    private int indexOf(IMMessage message) {
        for (int i = 0; i < items.size(); i++) {
            // Matching is by uuid, not by object identity, so a fresh object for a shown message
            // finds its row.
            if (TextUtils.equals(items.get(i).getUuid(), message.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage m : messages) {
            // Messages for other conversations and messages already shown are skipped, so a
            // duplicate delivery adds nothing.
            if (belongs(m) && indexOf(m) < 0) {
                items.add(m);
                added = true;
            }
        }
        // Redraws and scrolls only when at least one message was added.
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    public void onMsgSend(IMMessage message) {
        if (!belongs(message)) {
            return;
        }
        int index = indexOf(message);
        // A resend or a repeated send of a shown message replaces its row instead of adding a
        // second copy.
        if (index < 0) {
            items.add(message);
        } else {
            items.set(index, message);
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /** 用新状态替换列表里的同一条消息（如发送状态、撤回）。 */
    public void updateMessages(List<IMMessage> messages) {
        if (messages == null) {
            return;
        }
        boolean changed = false;
        for (IMMessage m : messages) {
            int index = indexOf(m);
            // Messages not in the list are ignored; updates never add rows.
            if (index >= 0) {
                items.set(index, m);
                changed = true;
            }
        }
        if (changed) {
            adapter.notifyDataSetChanged();
        }
    }

    void refreshMessage(IMMessage message) {
        int index = indexOf(message);
        // Unlike updateMessages, this redraws even when the message is not found.
        if (index >= 0) {
            items.set(index, message);
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshMessages() {
        adapter.notifyDataSetChanged();
    }

    public void refreshLayout() {
        if (listView != null) {
            listView.requestLayout();
        }
    }

    /**
     * 一次多选操作结束：退出多选并清空已选。
     */
    public void refreshState() {
        multiSelect = false;
        selected.clear();
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottom() {
        if (listView != null && !items.isEmpty()) {
            // Posted so the selection is applied after the list has laid out the rows just added.
            listView.post(() -> listView.setSelection(items.size() - 1));
        }
    }

    public void scrollToMessage(IMMessage message) {
        int index = message == null ? -1 : indexOf(message);
        if (listView != null && index >= 0) {
            // The index is found now, and the post applies it after layout.
            listView.post(() -> listView.setSelection(index));
        }
    }

    public void setChattingBackground(String uri, int color) {
        if (listView == null) {
            return;
        }
        // A readable, decodable image wins; an empty uri or a failed read falls back to the color,
        // and color 0 leaves the background as it was.
        if (!TextUtils.isEmpty(uri)) {
            try (InputStream in = container.activity.getContentResolver().openInputStream(Uri.parse(uri))) {
                Drawable d = Drawable.createFromStream(in, uri);
                if (d != null) {
                    listView.setBackground(d);
                    return;
                }
            } catch (Exception ignored) {
                // 背景图读不到时用背景色
            }
        }
        if (color != 0) {
            listView.setBackgroundColor(color);
        }
    }

    /* ---------------- 多选 ---------------- */

    public boolean isMultiSelectMode() {
        return multiSelect;
    }

    /**
     * 进入多选（长按菜单"多选"），并通知宿主切换到多选操作栏。
     */
    private void enterMultiSelect(IMMessage first) {
        multiSelect = true;
        selected.clear();
        // The long-pressed message becomes the only selection, replacing any earlier one.
        selected.put(first.getUuid(), first);
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 转发已选消息：先选转发对象，选定后 merge 为 false 逐条转发，为 true 合并成一条聊天记录转发。
     */
    public void showMessages(boolean merge) {
        // With nothing selected, the selector is not opened and pendingForward keeps its old
        // value.
        if (selected.isEmpty()) {
            return;
        }
        // A copy of the selection is taken now, so later toggles do not change what is forwarded.
        pendingForward = getSelectedMessages();
        pendingMerge = merge;
        openForwardTarget();
    }

    private void openForwardTarget() {
        Option option = new Option();
        option.title = "选择转发对象";
        // One target at most; onActivityResult still loops over the returned list.
        option.multi = false;
        option.maxSelectNum = 1;
        UIKitManager.openObjectSelect(container.activity, option, REQUEST_FORWARD);
    }

    boolean isSelected(IMMessage message) {
        return selected.containsKey(message.getUuid());
    }

    void toggleSelected(IMMessage message) {
        // remove returns the previous value, so a single call both deselects a selected message
        // and shows whether it must be added.
        if (selected.remove(message.getUuid()) == null) {
            selected.put(message.getUuid(), message);
        }
    }

    public List<IMMessage> getSelectedMessages() {
        // Returns a copy in selection order, which callers can change without affecting the
        // selection.
        return new ArrayList<>(selected.values());
    }

    /**
     * 删除已选消息。
     */
    public void changeOrientation() {
        // Each message is deleted from storage and every row with its uuid is removed;
        // multi-select and the selection map stay as they are until refreshState is called.
        for (IMMessage m : getSelectedMessages()) {
            msgService().deleteChattingHistory(m);
            Iterator<IMMessage> it = items.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(it.next().getUuid(), m.getUuid())) {
                    it.remove();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 把消息逐条转发到目标会话（不能转发的类型跳过）。
     */
    public void forwardMessages(String sessionId, List<IMMessage> messages, SessionTypeEnum type) {
        for (IMMessage m : messages) {
            IMMessage forward = MessageBuilder.createForwardMessage(m, sessionId, type);
            // A null from createForwardMessage marks a type that cannot be forwarded.
            if (forward != null) {
                msgService().sendMessage(forward, false);
            }
        }
    }

    public boolean onBackPressed() {
        // While in multi-select, Back only leaves that mode and reports the press as handled;
        // otherwise the host handles it.
        if (multiSelect) {
            refreshState();
            return true;
        }
        return false;
    }

    /* ---------------- 行事件 ---------------- */

    private void resend(IMMessage message) {
        // The same message object is sent again with the resend flag set, and its row is redrawn.
        msgService().sendMessage(message, true);
        refreshMessage(message);
    }

    private void showLongClickMenu(final IMMessage message) {
        // container.activity is typed Activity, so this returns only when it is null.
        if (!(container.activity instanceof Activity)) {
            return;
        }
        List<DialogItem> menu = new ArrayList<>();
        // Copy is offered only for text messages, and revoke only for messages sent by the current
        // account.
        if (message.getMsgType() == MsgTypeEnum.text) {
            menu.add(new DialogItem(0, "复制"));
        }
        menu.add(new DialogItem(0, "转发"));
        if (TextUtils.equals(message.getFromAccount(), SDKGlobal.currAccount())) {
            menu.add(new DialogItem(0, "撤回"));
        }
        menu.add(new DialogItem(0, "回复"));
        menu.add(new DialogItem(0, "多选"));
        menu.add(new DialogItem(0, "删除"));
        BottomActionDialog dialog = new BottomActionDialog(container.activity, menu);
        dialog.setItemClickListener((position, item) -> {
            dialog.dismiss();
            // The choice is matched by label and not by position, because the optional entries
            // change the menu length; any label not matched, which is 删除, falls through to delete.
            switch (item.text) {
                case "复制":
                    ClipboardManager clipboard = (ClipboardManager) container.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The raw message content is copied with no clip label.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getContent()));
                    GlobalToastUtils.showNormalShort("已复制");
                    break;
                case "转发":
                    // A single-message forward uses the same pending path as multi-select, never
                    // merged.
                    pendingForward = Collections.singletonList(message);
                    pendingMerge = false;
                    openForwardTarget();
                    break;
                case "撤回":
                    revoke(message);
                    break;
                case "回复":
                    // Reply is left to the host through the change listener; with no listener set,
                    // the choice does nothing.
                    if (messageChangedListener != null) {
                        messageChangedListener.onMessageChanged(message);
                    }
                    break;
                case "多选":
                    enterMultiSelect(message);
                    break;
                default:
                    // Deletes from storage, then removes every row with that uuid.
                    msgService().deleteChattingHistory(message);
                    remove(message.getUuid());
                    break;
            }
        });
        dialog.show();
    }

    private void remove(String uuid) {
        Iterator<IMMessage> it = items.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getUuid(), uuid)) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 撤回自己的消息：服务器收回原消息，再发一条撤回提示（本地扩展 revokemsg 为原消息 id，远端扩展 sync），
     * 各端的消息过滤据此删掉原消息、留下提示；本端的提示同样经过过滤，存下的是"你撤回了一条消息"。
     */
    private void revoke(IMMessage message) {
        // The notice is built only after the server accepts the revoke; on failure the original
        // row stays and a toast is shown.
        msgService().revokeMessage(message).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                IMMessage notice = MessageBuilder.createTipMessage(account, sessionType);
                notice.setContent(UcUserInfoCache.getInstance().getUserDisplayName(SDKGlobal.currAccount()) + "撤回了一条消息");
                Map<String, Object> local = new HashMap<>();
                local.put("revokemsg", message.getUuid());
                notice.setLocalExtension(local);
                Map<String, Object> remote = new HashMap<>();
                remote.put("sync", true);
                notice.setRemoteExtension(remote);
                msgService().sendMessage(notice, false);
                ExtensionCodec.needSave(new ArrayList<>(Collections.singletonList(notice)));
                msgService().saveMessageToLocal(notice, false);
                // The original row is removed first; onMsgSend then appends the notice, or
                // replaces a row that already has its uuid.
                remove(message.getUuid());
                onMsgSend(notice);
            }

            @Override
            public void onFailed(int code) {
                GlobalToastUtils.showNormalShort("撤回失败");
            }

            @Override
            public void onException(Throwable exception) {
                GlobalToastUtils.showNormalShort("撤回失败");
            }
        });
    }

    /* ---------------- 生命周期 ---------------- */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancellations, missing data and results that arrive with
        // nothing pending.
        if (requestCode != REQUEST_FORWARD || resultCode != Activity.RESULT_OK || data == null || pendingForward == null) {
            return;
        }
        ArrayList<String> targets = data.getStringArrayListExtra("RESULT_DATA");
        // One session type applies to every returned target, taken from the selector's
        // result_send_is_group flag.
        SessionTypeEnum type = data.getBooleanExtra("result_send_is_group", false) ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
        if (targets != null) {
            for (String target : targets) {
                if (pendingMerge) {
                    // A merged forward sends one chat-history message to each target.
                    sendMergedHistory(target, type, pendingForward);
                } else {
                    forwardMessages(target, pendingForward, type);
                }
            }
        }
        // Cleared after a handled result, so a later stray result forwards nothing.
        pendingForward = null;
    }

    /**
     * 合并转发：一条带聊天记录附件的消息，附件里是原消息 id 和前三条的"发送者: 内容"摘要。
     */
    private void sendMergedHistory(String sessionId, SessionTypeEnum type, List<IMMessage> messages) {
        List<String> ids = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        for (IMMessage m : messages) {
            ids.add(m.getUuid());
            // Ids keep every message, and the preview keeps at most three lines; five selected
            // messages give five ids and three previews.
            if (contents.size() < 3) {
                contents.add(UcUserInfoCache.getInstance().getUserDisplayName(m.getFromAccount()) + ": " + MessageSummary.summarize(m));
            }
        }
        // The title follows the type of the conversation the messages come from, not the target's
        // type.
        String title = sessionType == SessionTypeEnum.Team ? "群聊的聊天记录" : "聊天记录";
        IMMessage merged = MessageBuilder.createCustomMessage(sessionId, type, title, new ChatHistoryAttachement(ids, contents));
        msgService().sendMessage(merged, false);
    }

    public void onResume() {
        // Redraws on resume so rows show their current status and progress.
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Unregisters the observer registered in the constructor and drops the selection.
        UcSTARSDKClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        selected.clear();
    }
}
