/*
 * Pairs a script interface object with the name the web page uses to reach it. Both values are set
 * at construction and are only read back through the getters and toString.
 */
package com.teldadex.zhihui.webview;

/**
 * 描述：webview提供给h5 js调用的接口及其名称
 */
public class WebViewJsInterface {
    protected String jsName;
    protected JsInterfaceBase jsInterface;

    public WebViewJsInterface(JsInterfaceBase jsInterface,String jsName){
         this.jsName=jsName;
         this.jsInterface=jsInterface;
    }

    public JsInterfaceBase getJsInterface() {
        return jsInterface;
    }

    public String getJsName() {
        return jsName;
    }

    @Override
    public String toString() {
        return "WebViewJsInterface{" +
                "jsName='" + jsName + '\'' +
                ", jsInterface=" + jsInterface +
                '}';
    }
}
