// Stand-in for JVerification's JVerifyUIClickCallback (not served by Maven Central): told when a custom
// view on the one-click login page is tapped.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
