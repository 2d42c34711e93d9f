/*
 * List adapter that reads the panel's own message list. The view holder class for each row comes
 * from MessageListPanel.holderOf. Queries from row holders about selection and multi-select, and
 * requests to refresh a message, are passed on to the panel. Transfer progress is kept here in a
 * map keyed by message uuid. Time headers are decided by comparing each message with the one
 * before it in the same list.
 */
package com.teldadex.sdk.uikit.session.module.list;

import android.content.Context;
import android.view.View;

import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.teldadex.sdk.uikit.common.adapter.BaseViewHolder2;
import com.teldadex.sdk.uikit.session.item.MsgViewHolderFactory;
import com.teldadex.sdk.uikit.util.adapter.BaseListAdapter;
import com.teldadex.sdk.uikit.util.adapter.FileBrowserCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表的适配器：按消息选 ViewHolder（MsgViewHolderFactory），并向各行提供多选、传输进度、
 * 时间显示等列表状态。
 */
public class MessageListAdapterHelper extends BaseListAdapter<IMMessage> {

    /** 两条消息相隔超过这么久（毫秒）时显示时间。 */
    static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000L;

    public interface ViewHolderEventListener {
        void onContentLongClick(View contentLayout, View itemView, IMMessage message);

        void onAlertClick(IMMessage message);
    }

    private final MessageListPanel panel;

    /**
     * Progress per message uuid; a message with no entry reports 0.
     */
    private final Map<String, Float> progresses = new HashMap<>();

    private ViewHolderEventListener eventListener;

    public MessageListAdapterHelper(Context context, final List<IMMessage> items, MessageListPanel panel) {
        super(context, items, new FileBrowserCallback() {
            @Override
            public int getViewTypeCount() {
                return MsgViewHolderFactory.getViewHolderCount();
            }

            @Override
            public Class<? extends BaseViewHolder2> viewHolderAtPosition(int position) {
                // The list is read when each row is bound, so rows follow changes the panel makes
                // to the same list.
                return panel.holderOf(items.get(position));
            }

            @Override
            public boolean enabled(int position) {
                return true;
            }
        });
        this.panel = panel;
    }

    public List<IMMessage> getItems() {
        return items;
    }

    void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    public boolean isMultiSelectMode() {
        return panel.isMultiSelectMode();
    }

    /** 多选时列表处于编辑状态，行内点击不执行。 */
    public boolean isEditing() {
        return panel.isMultiSelectMode();
    }

    public boolean isPanelShowing() {
        return panel.isMultiSelectMode();
    }

    public boolean isSelected(IMMessage message) {
        return panel.isSelected(message);
    }

    public void toggleSelected(IMMessage message) {
        panel.toggleSelected(message);
    }

    public float getProgress(IMMessage message) {
        Float p = progresses.get(message.getUuid());
        return p == null ? 0 : p;
    }

    void setProgress(String uuid, float progress) {
        progresses.put(uuid, progress);
    }

    /**
     * 已下载附件的本地路径，没有为 null。
     */
    public String getLocalPath(String uuid) {
        for (IMMessage m : items) {
            // Only the first message with this uuid counts, and only if its attachment is a file;
            // a null uuid always yields null.
            if (uuid != null && uuid.equals(m.getUuid()) && m.getAttachment() instanceof FileAttachment) {
                return ((FileAttachment) m.getAttachment()).getPath();
            }
        }
        return null;
    }

    public void refreshMessage(IMMessage message, boolean reloadFromDb) {
        // The panel swaps this object in for the row with the same uuid and redraws; nothing is
        // reloaded from storage here.
        panel.refreshMessage(message);
    }

    /**
     * 第一条消息、或与上一条相隔超过 5 分钟的消息显示时间。
     */
    public boolean needShowTime(IMMessage message) {
        // A message that is not found gives -1 and, like the first row, always shows the time;
        // messages exactly 300000 ms apart are not over the interval, so the second one shows no
        // time.
        int index = items.indexOf(message);
        if (index <= 0) {
            return true;
        }
        return message.getTime() - items.get(index - 1).getTime() > SHOW_TIME_INTERVAL;
    }
}
