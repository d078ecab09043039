/*
 * Keeps the last model text the page pushed through the JavaScript bridge, in a public field that
 * Java code reads afterwards.
 */
package com.fennovan.fennovan_v1.Editor_operator;

import android.webkit.JavascriptInterface;

/**
 * 以 "webviewFunc" 注册到WebView，页面通过 sendmodel 把当前模型(JSON文本)交给Java。
 */
public class Utils_used_by_JS {
    public String modelgetFromweb = "";

    @JavascriptInterface
    public void sendmodel(String model) {
        modelgetFromweb = model;
    }
}
