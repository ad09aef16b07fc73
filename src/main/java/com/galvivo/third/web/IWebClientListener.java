/*
 * Base class with no-op defaults for the callbacks WebViewClientProxy forwards; returning true
 * from onPageStarted skips the default handling, and the value returned by shouldOverrideUrl
 * decides whether the load is overridden.
 */
package com.galvivo.third.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

public abstract class IWebClientListener {

    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {}

    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    public void onLoadResource(WebView view, String url) {}

    public void onInterceptRequest(WebView view, String url) {}
}
