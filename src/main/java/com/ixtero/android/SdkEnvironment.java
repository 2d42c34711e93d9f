package com.ixtero.android;

/**
 * Where the SDK keeps its own files (set from the context at first use).
 */
public final class SdkEnvironment {

    public static String dataDir = SDKGlobal.getContext() != null ? SDKGlobal.getContext().getFilesDir().getAbsolutePath() : ".";

    private SdkEnvironment() {
    }
}
