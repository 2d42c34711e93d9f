// Stand-in for Baidu face SDK's FaceSDKManager (an SDK module with no Maven coordinate). The real SDK
// checks the app's licence (licence id plus a licence file in assets) before it starts its native
// detector. That check stays in force here: the licence file must be in the app's assets, and, as no
// Baidu licence can be verified on this host (the verifier is Baidu's native code), even a present
// file is refused. So initialize always ends in initFailure and face checks stay unavailable.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

import java.io.IOException;
import java.io.InputStream;

public class FaceSDKManager {

    /** The licence file named in initialize is not in the app's assets. */
    public static final int ERROR_LICENSE_FILE_MISSING = 1;
    /** The licence could not be verified. */
    public static final int ERROR_LICENSE_NOT_VERIFIED = 2;

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        try (InputStream ignored = context.getAssets().open(licenseFileName)) {
            callback.initFailure(ERROR_LICENSE_NOT_VERIFIED,
                    "license " + licenseId + " can't be verified: no face SDK on this device");
        } catch (IOException e) {
            callback.initFailure(ERROR_LICENSE_FILE_MISSING, "license file " + licenseFileName + " not found");
        }
    }
}
