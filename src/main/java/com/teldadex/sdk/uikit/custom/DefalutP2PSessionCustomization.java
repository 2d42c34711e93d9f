package com.teldadex.sdk.uikit.custom;

import com.teldadex.sdk.uikit.session.SessionCustomization;

/**
 * 应用没有设置单聊定制时的默认定制（不加操作和按钮）。
 */
public class DefalutP2PSessionCustomization extends SessionCustomization {
}
