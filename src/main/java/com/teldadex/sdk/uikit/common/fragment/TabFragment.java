package com.teldadex.sdk.uikit.common.fragment;

/**
 * A fragment shown as one page of a tab host. The host calls {@link #onCurrent()} when the page
 * becomes the current tab and {@link #refresh()} when its content should be reloaded.
 */
public abstract class TabFragment extends TFragment {

    /**
     * The page became the current tab: it is now shown.
     */
    public void onCurrent() {
        onTabShown();
    }

    /**
     * Called each time the page is shown as the current tab.
     */
    public void onTabShown() {
    }

    public void refresh() {
    }
}
