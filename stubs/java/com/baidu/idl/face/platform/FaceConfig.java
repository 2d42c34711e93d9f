// Stand-in for Baidu face SDK's FaceConfig (an SDK module with no Maven coordinate): the thresholds and
// options of face detection and liveness checks, set by the app before the SDK starts. Only the setters
// the app calls; the values are kept for the detector, which can't run here (see FaceSDKManager).
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
    private int minFaceSize;
    private float notFaceValue;
    private float blurnessValue;
    private float brightnessValue;
    private float occlusionValue;
    private int headPitchValue;
    private int headYawValue;
    private float eyeClosedValue;
    private int cacheImageNum;
    private boolean openMask;
    private float maskValue;
    private boolean sound;
    private float scale;
    private int cropHeight;
    private float enlargeRatio;
    private int secType;
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();

    public void setMinFaceSize(int minFaceSize) { this.minFaceSize = minFaceSize; }
    public void setNotFaceValue(float notFaceValue) { this.notFaceValue = notFaceValue; }
    public void setBlurnessValue(float blurnessValue) { this.blurnessValue = blurnessValue; }
    public void setBrightnessValue(float brightnessValue) { this.brightnessValue = brightnessValue; }
    public void setOcclusionValue(float occlusionValue) { this.occlusionValue = occlusionValue; }
    public void setHeadPitchValue(int headPitchValue) { this.headPitchValue = headPitchValue; }
    public void setHeadYawValue(int headYawValue) { this.headYawValue = headYawValue; }
    public void setEyeClosedValue(float eyeClosedValue) { this.eyeClosedValue = eyeClosedValue; }
    public void setCacheImageNum(int cacheImageNum) { this.cacheImageNum = cacheImageNum; }
    public void setOpenMask(boolean openMask) { this.openMask = openMask; }
    public void setMaskValue(float maskValue) { this.maskValue = maskValue; }
    public void setSound(boolean sound) { this.sound = sound; }
    public void setScale(float scale) { this.scale = scale; }
    public void setCropHeight(int cropHeight) { this.cropHeight = cropHeight; }
    public void setEnlargeRatio(float enlargeRatio) { this.enlargeRatio = enlargeRatio; }
    public void setSecType(int secType) { this.secType = secType; }

    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) {
        this.livenessTypeList = new ArrayList<>(livenessTypeList);
    }

    @Override
    public String toString() {
        return "FaceConfig{minFaceSize=" + minFaceSize + ", notFaceValue=" + notFaceValue
                + ", blurnessValue=" + blurnessValue + ", brightnessValue=" + brightnessValue
                + ", occlusionValue=" + occlusionValue + ", headPitchValue=" + headPitchValue
                + ", headYawValue=" + headYawValue + ", eyeClosedValue=" + eyeClosedValue
                + ", cacheImageNum=" + cacheImageNum + ", openMask=" + openMask + ", maskValue=" + maskValue
                + ", sound=" + sound + ", scale=" + scale + ", cropHeight=" + cropHeight
                + ", enlargeRatio=" + enlargeRatio + ", secType=" + secType
                + ", livenessTypeList=" + livenessTypeList + "}";
    }
}
