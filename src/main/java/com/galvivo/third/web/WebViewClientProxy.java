/*
 * Forwards page start and finish, navigation decisions, resource loads and request interception to
 * an optional IWebClientListener. Every intercepted request is first checked against ADFilterTool,
 * and blocked URLs get an empty response without ever reaching the listener. SSL errors always
 * raise a dialog where the user chooses to proceed or cancel.
 */
package com.galvivo.third.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientProxy extends WebViewClient {
    private IWebClientListener listener;

    public void setListener(IWebClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A listener returning true suppresses the default onPageStarted handling.
        if (listener != null && listener.onPageStarted(view, url, favicon)) {
            return;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    /*
    * 改变webview的默认点击事件，否则当访问跳转新的页面时，直接调用系统浏览器，失去自己的webview效果
    * */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (listener != null) {
            // The Uri is turned into a string so both overloads reach the same listener method.
            return listener.shouldOverrideUrl(view, request.getUrl().toString());
        }
        return false;
    }

    /*
    * 改变webview的默认点击事件，否则当访问跳转新的页面时，直接调用系统浏览器，失去自己的webview效果
    * */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null) {
            return listener.shouldOverrideUrl(view, url);
        }
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (listener != null) {
            listener.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The dialog is built on the view's Context, so that context must be able to show a
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage("ssl证书验证失败");
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        // Releasing the back key cancels the handler and dismisses the dialog; other keys return
        // false and get default handling.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.cancel();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        builder.create().show();
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // 此方法内针对不符合UI要求的网页或网页元素进行过滤
        if (ADFilterTool.getInstance().isBlockedUrl(url)) {
            // A response with null MIME type, encoding and stream answers the request with no
            // content instead of fetching it; the first call here also builds the ADFilterTool
            // list.
            return new WebResourceResponse(null, null, null);
        }

        if (listener != null) {
            // Only URLs that were not blocked reach the listener, whose return is unused; super
            // then lets the WebView load normally.
            listener.onInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }
}
