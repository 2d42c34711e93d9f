/*
 * Common parent type for objects exposed to page scripts; its constructor keeps nothing.
 */
package com.teldadex.zhihui.webview;

import android.app.Activity;

/**
 * 描述：提供给js的回调的接口的基类
 */
public abstract class JsInterfaceBase {
    public JsInterfaceBase(Activity activity){

    }
}
