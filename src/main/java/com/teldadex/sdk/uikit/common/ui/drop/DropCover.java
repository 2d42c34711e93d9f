package com.teldadex.sdk.uikit.common.ui.drop;

/**
 * The end of an unread-badge drag, as told by {@link DropManager}.
 */
public final class DropCover {

    private DropCover() {
    }

    public interface IDropCompletedListener {
        /**
         * @param id        what the dragged badge stood for (a recent contact, or "0" for all)
         * @param explosive true when the badge was dropped away (cleared), false when it went back
         */
        void onCompleted(Object id, boolean explosive);
    }
}
