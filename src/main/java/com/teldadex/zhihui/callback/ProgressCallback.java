/*
 * Base callback whose start, progress and completion hooks have empty bodies, so a subclass
 * overrides only the hooks it needs.
 */
package com.teldadex.zhihui.callback;

public class ProgressCallback {
    public void onStart(String path) {
    }

    public void onProgress(String percent) {
    }

    public void onComplete(String path) {
    }
}
