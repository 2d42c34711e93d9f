// Stand-in for the Heytap (OPPO) push SDK's HeytapPushManager (com.heytap.msp:push, not served by Maven
// Central). The app only calls init; there is no Heytap push service to reach here, so init registers
// nothing and the app gets no Heytap pushes.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {

    public static void init(Context context, boolean needLog) {
    }
}
