// Stand-in for JVerification's RequestCallback (cn.jiguang.sdk:jverification, not served by Maven
// Central): the answer to init, a code (8000: success) and a message.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
