package com.teldadex.sdk.uikit.custom;

import com.teldadex.sdk.uikit.provider.OptionsProvider;

/**
 * UIKitManager.init 未给出 OptionsProvider 时使用。
 */
public class DefaultOptionsProvider implements OptionsProvider {
}
