// Stand-in for LiteAV's com.tencent.rtmp.TXLiveBase (com.tencent.liteav:LiteAVSDK_TRTC is served, but
// it is 26 MB of native code that can't load on the JVM host, and its classes clash with the repo's
// own com.tencent.liteav.videoproducer files). No LiteAV engine runs here: setLicence keeps no key
// and does nothing, and there is no engine console to switch.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public static void setConsoleEnabled(boolean enabled) {
    }

    /** No SDK is linked in, so there is no version to give. */
    public static String getSDKVersionStr() {
        return "";
    }

    public void setLicence(Context context, String url, String key) {
    }
}
