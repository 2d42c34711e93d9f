// Stand-in for Baidu face SDK's FaceStatusNewEnum (an SDK module with no Maven coordinate): how a
// liveness session ended (only the states the app tests for).
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeTimeout
}
