package com.teldadex.sdk.uikit;

import android.os.Environment;

import com.ixtero.android.SDKGlobal;

public class StoragePaths {
    /**
     * Both paths are built once, when the class is first loaded, so SDKGlobal must already hold a
     * context by then.
     */
    public static final String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + SDKGlobal.getContext().getPackageName() + "/download/";
    public static final String ixteroFilePath = Environment.getExternalStorageDirectory() + "/" + SDKGlobal.getContext().getPackageName() + "/ixtero/file/";
    public static String companyTitle = "我的公司";
    public static String orgTitle = "组织架构";
}
