/*
 * Carries per-session chat window settings as a Serializable object so it can travel in an Intent.
 * Every action and button it holds must be serializable as well. onActivityResult and
 * createStickerAttachment do nothing by default, and subclasses can override them.
 */
package com.teldadex.sdk.uikit.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.teldadex.sdk.uikit.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会话窗口的定制：聊天背景、"更多"面板的操作、是否带贴图、标题栏右侧按钮。随 Intent 传给会话界面。
 */
public class SessionCustomization implements Serializable {

    /** 聊天背景图 uri，为空时用 backgroundColor。 */
    public String backgroundUri;

    public int backgroundColor;

    public boolean withSticker;

    /** 追加到"更多"面板的操作。 */
    public ArrayList<BaseAction> actions;

    /** 标题栏右侧按钮。 */
    public ArrayList<OptionsButton> buttons;

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 选中贴图后生成要发送的附件；返回 null 则不发送。
     */
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }

    /**
     * Subclasses must be serializable, since instances sit in the buttons list of a serialized
     * customization.
     */
    public abstract static class OptionsButton implements Serializable {

        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
