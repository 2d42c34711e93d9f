package com.ixtero.android.sdk;

/**
 * Helper types of the SDK's public API.
 */
public final class SdkUtil {

    private SdkUtil() {
    }

    /** Progress and end of a file download (MsgService.downLoad / downLoadFile). */
    public interface DownLoadListener {

        void onTransferProgress(long progress);

        void onCompleted();

        void onError();

        void onFailed();
    }
}
