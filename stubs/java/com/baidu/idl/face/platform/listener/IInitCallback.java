// Stand-in for Baidu face SDK's IInitCallback (an SDK module with no Maven coordinate): the outcome of
// FaceSDKManager.initialize.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
