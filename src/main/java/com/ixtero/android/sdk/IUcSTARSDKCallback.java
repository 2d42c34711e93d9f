package com.ixtero.android.sdk;

/**
 * Callbacks from the SDK to the app (SDKOptions.sdkCallback).
 */
public interface IUcSTARSDKCallback {

    /** The SDK finished init. */
    void onInit();

    /** Whether the session with this id is muted ("do not disturb"). */
    boolean isDisturb(String id);
}
