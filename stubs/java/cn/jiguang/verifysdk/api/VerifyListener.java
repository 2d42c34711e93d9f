// Stand-in for JVerification's VerifyListener (not served by Maven Central): the answer to loginAuth, a
// code (6000: a login token in content), the token or an error text, and the carrier.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
