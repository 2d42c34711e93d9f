/*
 * Callback that reports an edit to the input text by its insertion position and length.
 */
package com.teldadex.sdk.uikit.session.module.input;

import android.text.Editable;

/**
 * 输入框文字变化后的回调：start 起插入了 count 个字符。
 */
public interface InputTextWatcher {

    void onTextChanged(Editable s, int start, int count);
}
