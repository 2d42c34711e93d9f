// Stand-in for JVerification's AuthPageEventListener (not served by Maven Central): told about the
// one-click login page (opened, closed, buttons tapped). No such page opens here.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
