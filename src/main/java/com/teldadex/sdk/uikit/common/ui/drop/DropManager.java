package com.teldadex.sdk.uikit.common.ui.drop;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of an unread-badge drag: while a badge is dragged ({@link #down} until
 * {@link #up}) the list is not touchable, the drop listener hears the begin and end, and the
 * completed listeners hear how it ended.
 */
public class DropManager {

    public interface IDropListener {
        void onDropBegin();

        void onDropEnd();
    }

    private static final DropManager INSTANCE = new DropManager();

    private boolean touchable = true;
    private Object currentId;
    private IDropListener dropListener;
    private final List<DropCover.IDropCompletedListener> completedListeners = new ArrayList<>();

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setDropListener(IDropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void addDropCompletedListener(DropCover.IDropCompletedListener listener) {
        if (listener != null && !completedListeners.contains(listener)) {
            completedListeners.add(listener);
        }
    }

    public void removeDropCompletedListener(DropCover.IDropCompletedListener listener) {
        completedListeners.remove(listener);
    }

    /**
     * A badge standing for {@code id} is picked up.
     */
    public void down(Object id) {
        currentId = id;
        touchable = false;
        if (dropListener != null) {
            dropListener.onDropBegin();
        }
    }

    /**
     * The badge is let go: {@code explosive} when it was dropped away.
     */
    public void up(boolean explosive) {
        Object id = currentId;
        currentId = null;
        touchable = true;
        if (dropListener != null) {
            dropListener.onDropEnd();
        }
        for (DropCover.IDropCompletedListener listener : new ArrayList<>(completedListeners)) {
            listener.onCompleted(id, explosive);
        }
    }

    /**
     * Back to no drag and no listeners (e.g. on logout).
     */
    public void reset() {
        touchable = true;
        currentId = null;
        dropListener = null;
        completedListeners.clear();
    }
}
