package com.teldadex.sdk.uikit.common.ui.widget;

/**
 * Input of a {@link SplitEditTextView}.
 */
public interface OnSplitInputListener {

    /**
     * All boxes are filled.
     */
    void onInputFinished(String content);

    void onInputChanged(String content);
}
