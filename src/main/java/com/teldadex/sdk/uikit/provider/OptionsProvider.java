package com.teldadex.sdk.uikit.provider;

/**
 * 会话"更多"面板默认设置项的提供者（UIKitManager.init 的参数）。
 */
public interface OptionsProvider {
}
