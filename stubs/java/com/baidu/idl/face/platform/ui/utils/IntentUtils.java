// Stand-in for Baidu face SDK's IntentUtils (an SDK module with no Maven coordinate): holds the picture
// (a base64 string) of the last liveness check, from the check screen to the page that uploads it.
package com.baidu.idl.face.platform.ui.utils;

public class IntentUtils {

    private static final IntentUtils INSTANCE = new IntentUtils();
    private String bitmap;

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getBitmap() {
        return bitmap;
    }
}
