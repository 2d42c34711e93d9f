package com.teldadex.zhihui.dialog;

import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;

/**
 * The app's shared progress dialog (the UI kit's LoadingDialogManager).
 */
public class ProgressDialogHelper {

    public static final ProgressDialogHelper INSTANCE = new ProgressDialogHelper();

    private ProgressDialogHelper() {
    }

    public void dismiss() {
        LoadingDialogManager.dismiss();
    }
}
