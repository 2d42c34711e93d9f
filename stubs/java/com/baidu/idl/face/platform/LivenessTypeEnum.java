// Stand-in for Baidu face SDK's LivenessTypeEnum (an SDK module with no Maven coordinate): the actions a
// liveness check may ask the user to make.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight, HeadLeft, HeadUp, HeadDown, HeadLeftOrRight
}
