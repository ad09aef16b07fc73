package com.galvivo.third.web;

import android.webkit.WebView;

/**
 * Page title and load progress handed on by WebChromeClientProxy.
 */
public abstract class IWebChromeClientListener {

    public void onReceivedTitle(WebView view, String title) {}

    public void onProgressChanged(WebView view, int newProgress) {}
}
