/*
 * Extends the Tencent X5 WebView so that one listener hears every scroll position change. The
 * setter replaces any earlier listener, and passing null stops the callbacks.
 */
package com.teldadex.zhihui.common.ui.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5ObserWebView extends WebView {
    private OnScrollChangedCallback scrollCallback;
    public X5ObserWebView(Context context) {
        super(context);
    }

    public X5ObserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollChangedCallback {
        void onScrolled(int left ,int top);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback(){
        return scrollCallback;
    }

    /**
     * Runs the superclass handling first, then passes only the new left and top offsets; the old
     * offsets are dropped.
     */
    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollCallback != null){
            scrollCallback.onScrolled(left,top);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback scrollCallback){
        this.scrollCallback = scrollCallback;
    }
}
