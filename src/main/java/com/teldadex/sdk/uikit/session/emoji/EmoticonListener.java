/*
 * Two callbacks: one for a chosen emoji key, one for a sticker's category and name.
 */
package com.teldadex.sdk.uikit.session.emoji;

/**
 * 表情面板的选择回调。
 */
public interface EmoticonListener {

    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
