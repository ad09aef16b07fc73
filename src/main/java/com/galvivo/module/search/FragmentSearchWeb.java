/*
 * Shows one search source's results page in a web view inside a pager page. The page URL comes
 * from the BtSearchBean in pagerTag.obj, with the keyword put in its place, and is loaded into the
 * HiveWebView. While the view lives, a WorkHandler runs DetectorWebClient.injectScripts after 2
 * seconds and then every 4 seconds. URLs that the WebUrlHandler reports through onUrlDetected are
 * sent back through the same handler so that PopLayout can show them. search may be called before
 * initViews; it stores the keyword, and initViews loads it once the views exist.
 */
package com.galvivo.module.search;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galvivo.bird.R;
import com.galvivo.module.web.UrlModel;
import com.galvivo.module.web.WebUrlHandler;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.net.data.ConfigBtwebSetting;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebChromeClientListener;
import com.galvivo.utils.WorkHandler;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.widgets.ProgressView;

import org.eclipse.jetty.util.UrlEncoded;

public class FragmentSearchWeb extends PagerFragment implements WebUrlHandler.OnDetectorListener, WorkHandler.IWorkHandler {

    /**
     * Last non-empty keyword given to search, kept so initViews can run a search that arrived
     * before the views existed.
     */
    private String keyword;
    private FragmentSearchWeb.ViewHolder viewHolder;
    private WebUrlHandler urlHandler;
    private WorkHandler workHandler;
    private DetectorWebClient detectorClient;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_web;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Messages sent to workHandler come back to handleWorkMessage: what 1 is the injection
        // tick and what 2 carries a detected URL.
        workHandler = new WorkHandler(this);
        viewHolder = new FragmentSearchWeb.ViewHolder(getRootView());
        urlHandler = new WebUrlHandler();
        urlHandler.setDetectorListener(this);
        HiveWebView hiveWebView = viewHolder.webView;
        hiveWebView.getSettings().setBuiltInZoomControls(false);

        // 注册url探测者
        detectorClient = new DetectorWebClient(viewHolder.popLayout, viewHolder.webView, urlHandler);
        hiveWebView.setWebViewClientListener(detectorClient);
        // Gives page JavaScript access to urlHandler under the name "HTMLOUT".
        hiveWebView.addJavascriptInterface(urlHandler, "HTMLOUT");
        // Clearing any pending message 1 before scheduling keeps a single injection cycle running
        // if initViews runs more than once.
        workHandler.removeMessages(1);
        workHandler.sendEmptyMessageDelayed(1, 2000);
        hiveWebView.setWebChromeClientListener(new IWebChromeClientListener() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Both 0 and 100 hide the bar; a progress of 45 shows it filled to 0.45.
                if (newProgress != 0 && newProgress != 100) {
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                    viewHolder.progressView.setPercent(newProgress / 100F);
                } else {
                    viewHolder.progressView.setVisibility(View.GONE);
                }
            }
        });

        // Replays a keyword saved by an earlier search call; if there is none, search returns at
        // once.
        search(keyword);
    }

    public void search(String keyword) {
        // A null or empty keyword is ignored and leaves the stored keyword and the current page
        // unchanged.
        if (TextUtils.isEmpty(keyword)) return;
        this.keyword = keyword;
        // Views not built yet: the keyword is stored, and initViews loads the page later.
        if (viewHolder == null) return;
        // Requires pagerTag.obj to hold a BtSearchBean; any other object makes this cast throw.
        ConfigBtwebSetting.BtSearchBean btSearchBean = (ConfigBtwebSetting.BtSearchBean) pagerTag.obj;
        String url = btSearchBean.getWebUrl();
        // Every "{key}" in the template is replaced. For a template "s?q={key}" with encoding off,
        // the keyword "cat" gives "s?q=cat"; with encoding on, the keyword first goes through
        // Jetty's UrlEncoded.encodeString.
        url = url.replace("{key}", btSearchBean.getKeyEncode() ? UrlEncoded.encodeString(keyword) : keyword);
        viewHolder.webView.loadPage(url);
    }

    @Override
    public void handleWorkMessage(Message workMessage) {
        switch (workMessage.what) {
            case 1: {
                // 植入代码
                detectorClient.injectScripts();
                workHandler.removeMessages(1);
                // Rescheduling after each run makes injection repeat every 4 seconds until
                // onDestroyView removes message 1.
                workHandler.sendEmptyMessageDelayed(1, 4 * 1000);
                break;
            }
            case 2: {
                // The array layout matches onUrlDetected: index 0 is the URL string and index 1 is
                // the UrlModel.
                Object[] args = (Object[]) workMessage.obj;
                viewHolder.popLayout.showPop((UrlModel) args[1], (String) args[0]);
            }
        }
    }

    @Override
    public void onUrlDetected(final String url, UrlModel urlModel) {
        // Posting through workHandler runs showPop on the handler's thread rather than on the
        // thread that reported the URL.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = new Object[]{url, urlModel};
        workHandler.sendMessage(msg);
    }

    @Override
    public void onDestroyView() {
        // Stops the repeating injection before the view is torn down; otherwise the handler would
        // keep calling injectScripts on a discarded WebView.
        workHandler.removeMessages(1);
        super.onDestroyView();
    }

    public boolean canGoBack() {
        // Passes on goBackIfPossible's result; viewHolder is only set once initViews has run.
        return viewHolder.webView.goBackIfPossible();
    }

    static class ViewHolder {
        HiveWebView webView;
        ProgressView progressView;
        PopLayout popLayout;

        ViewHolder(View v) {
            webView = v.findViewById(R.id.web_view);
            progressView = v.findViewById(R.id.progress_view);
            popLayout = v.findViewById(R.id.pop_layout);
        }
    }
}
