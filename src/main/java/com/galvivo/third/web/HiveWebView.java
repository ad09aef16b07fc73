package com.galvivo.third.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galvivo.utils.BaseConst;
import com.galvivo.utils.system.CommonUtils;

public class HiveWebView extends WebView implements IWebController {
    private WebViewClientProxy webClient;
    private WebChromeClientProxy chromeClient;

    private float loadProgress = 0;

    private Paint paint;
    private int strokeWidth = 1;

    public HiveWebView(Context context) {
        super(context);
        init();
    }

    public HiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HiveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        strokeWidth = CommonUtils.dp2px(getContext(), 1);

        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setColor(0xFFFCAA01);

        WebSettings settings = this.getSettings();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(BaseConst.getGeolocationDbPath());
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        //设置可以支持缩放
        settings.setSupportZoom(true);
        //设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setLoadsImagesAutomatically(true);

        chromeClient = new WebChromeClientProxy(this);
        webClient = new WebViewClientProxy();

        // 设置WebViewClient：辅助WebView处理各种通知、请求等事件
        this.setWebViewClient(webClient);
        // 设置WebChromeClient：辅助WebView处理Javascript的对话框、网站图标、网站Title、加载进度等
        this.setWebChromeClient(chromeClient);
    }

    public void setLoadProgress(float progress) {
        loadProgress = progress;
        this.invalidate();
    }

    @Override
    public boolean hasHistoryBack() {
        return canGoBack();
    }

    @Override
    public boolean hasHistoryForward() {
        return canGoForward();
    }

    @Override
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean goForwardIfPossible() {
        if (canGoForward()) {
            goForward();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void loadPage(String url) {
        this.loadUrl(url);
    }

    public void setWebChromeClientListener(IWebChromeClientListener webChromeClientListener) {
        chromeClient.setListener(webChromeClientListener);
    }

    public void setWebViewClientListener(IWebClientListener webViewClientListener) {
        webClient.setListener(webViewClientListener);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
