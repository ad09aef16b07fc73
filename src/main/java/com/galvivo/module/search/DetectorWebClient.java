/*
 * Web client for the search browser that feeds every URL the page touches (navigations, loaded
 * resources and intercepted requests) into a WebUrlHandler, and opens a popup when a clicked link
 * is recognised. Page start resets the popup and records the user agent and referer. Page finish
 * passes the page HTML to a page-side HTMLOUT object, sends the first video's src to the handler
 * and hides blacklisted elements. Favicon loads also update the saved favorite and history entries
 * for the current page.
 */
package com.galvivo.module.search;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.WebView;

import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.module.web.WebUrlHandler;
import com.galvivo.module.web.WebUrlTools;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.third.web.ADFilterTool;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebClientListener;
import com.galvivo.views.widgets.CommonToast;

public class DetectorWebClient extends IWebClientListener {

    private PopLayout popLayout;

    private WebUrlHandler urlHandler;

    private HiveWebView webView;

    public DetectorWebClient(PopLayout popLayout, HiveWebView webView, WebUrlHandler urlHandler) {
        this.popLayout = popLayout;
        this.webView = webView;
        this.urlHandler = urlHandler;
    }

    @Override
    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        // The reset runs before anything else, so the popup from the previous page never carries
        // over.
        popLayout.init();
        // When addUrl returns true, the start is handled here and the super call, user agent,
        // referer and clearing below are skipped.
        if (urlHandler.addUrl(url)) {
            return true;
        }
        super.onPageStarted(view, url, favicon);
        urlHandler.setUserAgent(view.getSettings().getUserAgentString());
        urlHandler.setReferer(url);
        urlHandler.clear();
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Scripts are injected only after the page has finished, when the DOM they query exists.
        injectScripts();
    }

    public void injectScripts() {
        //注入JS截取VIDEO的URL
        webView.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
        // urlHandler is the ValueCallback here, so it receives the first video element's src as
        // the script's JSON-encoded result.
        webView.evaluateJavascript("document.querySelectorAll('video')[0].src", urlHandler);

        //屏蔽已加入黑名单的元素
        ADFilterTool.getInstance().hideBlockedElements(webView);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        super.shouldOverrideUrl(view, url);
        // Every clicked URL is offered to the handler first; a true result suppresses the toast
        // and popup below.
        boolean isComplete = urlHandler.addUrl(url);
        int code = WebUrlTools.validateUrl(url);
        // A non-negative validateUrl code marks a link to intercept, so the WebView does not load
        // it. Unless the handler already reported it complete, the user is prompted and the popup
        // opens for it. Negative codes load normally.
        if (code >= 0 && !isComplete) {
            CommonToast.show("点击右侧可下载播放！");
            popLayout.activatePop(url);
        }
        return code >= 0;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        urlHandler.addUrl(url);

        //抓取ICON
        if (url.contains("favicon.ico")) {
            WebFavoriteService.updateFavoriteTitle(view.getUrl(), url);
            WebHistoryService.updateHistoryTitle(view.getUrl(), url);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onInterceptRequest(WebView webView, String s) {
        super.onInterceptRequest(webView, s);
        // Intercepted requests feed the same handler as navigations and loaded resources.
        urlHandler.addUrl(s);
    }
}
