/*
 * Mutable holder of SDK settings with public fields. Fields left unset keep Java defaults (null,
 * 0, false), except preloadAttach, which starts true, and clientType, which starts at 1.
 * UcSTARSDKClient.init stores a fresh default instance when it is given null.
 */
package com.ixtero.android.sdk;

import com.ixtero.android.sdk.msg.MessageNotifierCustomization;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;

/**
 * Options the app passes to UcSTARSDKClient.init.
 */
public class SDKOptions {

    /**
     * When set, UcSTARSDKClient.init calls its onInit right after storing these options.
     */
    public IUcSTARSDKCallback sdkCallback;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public String databaseEncryptKey;
    public boolean preloadAttach = true;
    public int thumbnailSize;
    public UserInfoProvider userInfoProvider;
    public MessageNotifierCustomization messageNotifierCustomization;
    public boolean sessionReadAck;
    public boolean logFlag;
    /**
     * No default; it stays null unless the app assigns it.
     */
    public String version;
    /** The client type sent to the servers (1 = Android). */
    public int clientType = 1;
}
