/*
 * Drives an in-app browser screen made of a URL/search box, a HiveWebView, navigation buttons,
 * favorites and a pop layout for detected media links. Typed text goes through search(), which
 * either loads it as an address or puts it into the selected engine's {keyword} template. The
 * WebView callbacks pass every started, overridden, loaded or intercepted URL to the WebUrlHandler
 * singleton. Its onUrlDetected results and a repeating timer both reach handleWorkMessage as
 * workHandler messages 2 and 1. initViews must run first because it creates the view holder,
 * handler and timer that every other method uses, and onDestroy tears them down.
 */
package com.galvivo.module.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.db.WebFavorite;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.db.service.WebSearchHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.net.data.WebSearchEngine;
import com.galvivo.third.web.ADFilterTool;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebChromeClientListener;
import com.galvivo.third.web.IWebClientListener;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.SPTools;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.DialogSelector;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentWeb extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, WebUrlHandler.OnDetectorListener, WorkHandler.IWorkHandler {

    private ViewHolder viewHolder;
    private List<WebSearchEngine> searchEngines;
    /**
     * Engine whose search URL template search() fills in. updateSearchEngineView persists it and
     * chooseDefaultEngine restores it on the next start.
     */
    private WebSearchEngine selectedEngine;
    private WorkHandler workHandler;
    private Timer timer;
    /**
     * URL of the page most recently started. The favorite button falls back to it when the box
     * holds a keyword, and handleBackPressed treats an empty value as no page loaded yet.
     */
    private String currentUrl = "";

    /**
     * Runs on the Timer's own thread, so it only posts message 1. handleWorkMessage then calls
     * loadPageScripts through workHandler instead of touching the WebView from this thread.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            workHandler.sendEmptyMessage(1);
        }
    };

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        viewHolder = new ViewHolder(getRootView());
        workHandler = new WorkHandler(this);
        timer = new Timer();
        // The first run comes after 1 second and later runs every 4 seconds, so the page is
        // rescanned periodically and not only in onPageFinished. onDestroy cancels it.
        timer.schedule(timerTask,1000,4000);
        viewHolder.leftButton.setOnClickListener(this);
        viewHolder.rightButton.setOnClickListener(this);
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.nextButton.setOnClickListener(this);
        viewHolder.homeButton.setOnClickListener(this);
        viewHolder.urlText.setOnClickListener(this);
        viewHolder.downloadButton.setOnClickListener(this);
        viewHolder.historyButton.setOnClickListener(this);
        viewHolder.favoriteButton.setOnClickListener(this);
        viewHolder.searchNameLayout.setOnClickListener(this);
        viewHolder.urlEdit.setOnFocusChangeListener(this);
        viewHolder.urlEdit.setOnEditorActionListener(this);
        viewHolder.urlEdit.addTextChangedListener(this);
        // Exposes WebUrlHandler to page JavaScript under the name HTMLOUT. loadPageScripts calls
        // HTMLOUT.processHTML with the page's outer HTML.
        viewHolder.webView.addJavascriptInterface(WebUrlHandler.getInstance(),"HTMLOUT");
        WebUrlHandler.getInstance().setDetectorListener(this);
        // 初始化搜索引擎
        searchEngines = GlobalConfig.getInstance().getList("config.web.search",WebSearchEngine.class,GCDefaultConst.getWebSearchEngines());
        // The config list falls back to the built-in engines. chooseDefaultEngine needs this list
        // to be non-empty.
        selectedEngine = chooseDefaultEngine(searchEngines);
        updateSearchEngineView();
        // web事件类
        viewHolder.webView.setWebChromeClientListener(new IWebChromeClientListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The favorite and history records are keyed by the page URL, and the received
                // title is stored as their extra value before being shown in the hint bar.
                WebFavoriteService.updateFavoriteExtra(view.getUrl(),title);
                WebHistoryService.updateHistoryExtra(view.getUrl(),title);
                showPageTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Both 0 and 100 hide the bar. For example, progress 45 shows it with
                // setPercent(0.45).
                if (progress == 0 || progress == 100) {
                    viewHolder.progressView.setVisibility(View.GONE);
                } else {
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                    viewHolder.progressView.setPercent((float) progress / 100);
                }
            }
        });
        viewHolder.webView.setWebViewClientListener(new IWebClientListener() {
            @Override
            public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded before the addUrl check, so currentUrl follows every page start,
                // including starts that return early.
                currentUrl = url;
                viewHolder.popLayout.init();
                // 添加
                if (WebUrlHandler.getInstance().addUrl(url)) {
                    // When addUrl returns true, the box text, user agent, referer, detection
                    // reset, favorite star and history entry are all skipped for this URL.
                    return true;
                }
                super.onPageStarted(view, url, favicon);
                // The box is updated before updateFavoriteState runs, because that method reads
                // the favorite key from the box text.
                viewHolder.urlEdit.setText(url);
                // 切换UA
                WebUrlHandler.getInstance().setUserAgent(view.getSettings().getUserAgentString());
                WebUrlHandler.getInstance().setReferer(url);
                // 检测到就清除,进行重新检测
                WebUrlHandler.getInstance().clear();
                // 更新书签
                updateFavoriteState();
                // 记录日志
                WebHistoryService.addHistory(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                viewHolder.progressView.setVisibility(View.GONE);
                updateNavButtons();
                // Runs the page scan once per finished page, in addition to the timer runs.
                loadPageScripts();
            }

            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                super.shouldOverrideUrl(view, url);
                // 去除URL提示
                showUrlHint(null);
                // 解析视频地址
                boolean processed = WebUrlHandler.getInstance().addUrl(url);
                // A validateUrl result below zero means the URL is unsupported. The value returned
                // to the listener is this validity, not whether addUrl took the URL.
                boolean valid = WebUrlTools.validateUrl(url) >= 0;
                // 支持的URL
                if (valid && !processed) {
                    // A supported link that addUrl did not take is offered through the pop layout.
                    CommonToast.showToast("点击右侧可下载播放！");
                    viewHolder.popLayout.activatePop(url);
                }
                return valid;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // 分析XMLHttpRequest请求的接口
                WebUrlHandler.getInstance().addUrl(url);
                // 获取Favicon图片
                if (url.contains("favicon.ico")){
                    // The page URL is the key, and the favicon resource URL is the stored value.
                    WebFavoriteService.updateFavoriteTitle(view.getUrl(),url);
                    WebHistoryService.updateHistoryTitle(view.getUrl(),url);
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onInterceptRequest(WebView view, String url) {
                super.onInterceptRequest(view, url);
                // 分析XMLHttpRequest请求的接口
                WebUrlHandler.getInstance().addUrl(url);
            }
        });
    }

    private void updateSearchEngineView() {
        viewHolder.searchNameText.setText(selectedEngine.getName());
        // Saves the engine's search URL rather than its name, because chooseDefaultEngine matches
        // on this same value at the next start.
        SPTools.getEditor().putString("web_search_engine",selectedEngine.getSearchUrl());
    }

    private void updateFavoriteState(){
        // Looks up the favorite by the raw box text, which after a keyword search is the keyword
        // rather than the loaded page URL.
        WebFavorite favorite = WebFavoriteService.getFavorite(getInputUrl());
        viewHolder.favoriteButton.setSelected(favorite != null);
    }

    private String getInputUrl(){
        return viewHolder.urlEdit.getText().toString();
    }

    @Override
    public void onUrlDetected(String referer, UrlModel model) {
        // Packs the referer at index 0 and the model at index 1. Case 2 of handleWorkMessage
        // unpacks them in that order, so both places must change together.
        Message message = new Message();
        message.what = 2;
        message.obj = new Object[]{referer,model};
        workHandler.sendMessage(message);
    }

    /**
     * 收到打开URL的事件,加载该地址
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(WebEvent event){
        // Only type 0 opens a URL. WebHistoryLayout posts type 0 when a history entry is clicked.
        if (event.type == 0) {
            search(event.url);
        }
    }

    @Override
    public void handleWorkMessage(Message message) {
        // Code 1 comes from timerTask and code 2 from onUrlDetected. Any other code is ignored.
        switch (message.what){
            case 1:
                loadPageScripts();
                break;
            case 2:
                Object[] objs = (Object[])message.obj;
                viewHolder.popLayout.showPop((UrlModel) objs[1], (String) objs[0]);
                break;
        }
    }

    private void loadPageScripts(){
        // 获取网页的详细信息
        viewHolder.webView.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
        // The first video element's src is passed to WebUrlHandler, which serves as the
        // evaluateJavascript result callback.
        viewHolder.webView.evaluateJavascript("document.querySelectorAll('video')[0].src", WebUrlHandler.getInstance());
        // Blocked elements are hidden again on every run, including the timer runs.
        ADFilterTool.getInstance().hideBlockedElements(viewHolder.webView);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_web;
    }

    public void focusUrlInput(){
        viewHolder.urlEdit.requestFocus();
        CommonUtils.showKeyboard(viewHolder.urlEdit);
    }

    @Override
    public void onClick(View v) {
        // Each if below tests a separate view id, so at most one branch matches a click.
        if (v.getId() == R.id.layout_serach_name){
            // 搜索切换选项
            DialogSelector selector = new DialogSelector(getContext());
            List<DialogSelector.ItemData> itemDatas = new ArrayList<>();
            for (int i = 0; i < searchEngines.size(); i++) {
                // Each dialog item carries the engine object itself as its value, which
                // onItemClick casts back.
                itemDatas.add(new DialogSelector.ItemData(searchEngines.get(i).getName(),searchEngines.get(i)));
            }
            selector.setTitle("选择搜索引擎");
            selector.populateItems(itemDatas);
            selector.show();
            selector.setItemClickListener(new DialogSelector.OnItemClickListener() {
                @Override
                public void onItemClick(DialogSelector.ItemData data) {
                    selectedEngine = (WebSearchEngine)data.value;
                    updateSearchEngineView();
                    // The tag holds the last keyword set by showUrlHint. If that hint is still
                    // visible, the same keyword is searched again with the new engine.
                    String url = (String)viewHolder.urlText.getTag();
                    if (!TextUtils.isEmpty(url) && isUrlHintVisible())
                        search(url);
                }
            });
        }
        if (v.getId() == R.id.iv_close){
            AnimUtils.pressBounce(v);
            getActivity().finish();
        }
        // 刷新图标
        if (v.getId() == R.id.iv_right){
            // 不存在看是否需要刷新
            if (!viewHolder.urlEdit.hasFocus()) {
                // When the box is unfocused, the icon is refresh (see onFocusChange) and the
                // current box text is reloaded.
                viewHolder.webView.loadPage(getInputUrl());
                AnimUtils.spin(v);
                viewHolder.urlEdit.clearFocus();
            }else{
                // When the box is focused, the icon is delete, so the text is cleared instead.
                viewHolder.urlEdit.setText("");
                AnimUtils.pressBounce(v);
            }
        }
        if (v.getId() == R.id.iv_back){
            AnimUtils.pressBounce(v);
            viewHolder.webView.goBackIfPossible();
            // Button alpha is recomputed right after navigating, and onPageFinished recomputes it
            // again once the page loads.
            updateNavButtons();
        }
        if (v.getId() == R.id.iv_next){
            AnimUtils.pressBounce(v);
            viewHolder.webView.goForwardIfPossible();
            updateNavButtons();
        }
        // 显示下载管理
        if (v.getId() == R.id.iv_download){
            AnimUtils.pressBounce(v);
            FragmentThunder.start(getActivity());
        }
        // 显示历史记录
        if (v.getId() == R.id.iv_history){
            AnimUtils.pressBounce(v);
            viewHolder.urlEdit.setText("");
            viewHolder.urlEdit.clearFocus();
            ActivityWebHistory.start(getActivity());
        }
        if (v.getId() == R.id.iv_favorite){
            AnimUtils.pressBounce(v);
            String url = getInputUrl();
            // After a keyword search the box holds the keyword, so the started page URL is used
            // instead. For example, with "cats" in the box, the favorite for currentUrl is
            // toggled.
            if (isSearchKeyword(url))
                url = currentUrl;
            WebFavorite favorite = WebFavoriteService.getFavorite(url);
            if (favorite == null) {
                // 加入收藏
                WebFavoriteService.addFavorite(url);
            }else{
                // 移除
                WebFavoriteService.removeFavorite(url);
            }
            updateFavoriteState();
        }
        if (v.getId() == R.id.iv_home){
            AnimUtils.pressBounce(v);
            // Home clears and unfocuses the box without loading anything.
            viewHolder.urlEdit.setText("");
            viewHolder.urlEdit.clearFocus();
        }
        // 点击链接，显示输入框
        if (v.getId() == R.id.text_url){
            // Restores the keyword stored in the tag into the box, then hides the hint so the box
            // can be edited.
            if (viewHolder.urlText.getTag() != null)
                viewHolder.urlEdit.setText((CharSequence) viewHolder.urlText.getTag());
            showUrlHint(null);
            viewHolder.urlEdit.requestFocus(View.FOCUS_RIGHT);
        }
    }

    private void updateNavButtons(){
        // Unavailable directions are only dimmed to alpha 0.3 and not disabled. goBackIfPossible
        // and goForwardIfPossible decide what a click does.
        if (viewHolder.webView.hasHistoryBack())
            viewHolder.backButton.setAlpha(1.0f);
        else
            viewHolder.backButton.setAlpha(0.3f);
        if (viewHolder.webView.hasHistoryForward())
            viewHolder.nextButton.setAlpha(1.0f);
        else
            viewHolder.nextButton.setAlpha(0.3f);
    }

    public void search(String url){
        viewHolder.urlEdit.setText(url);
        // 地址以www.开头时自动拼接http://
        if (url.startsWith("www.")) {
            url = "http://" + url;
        } else {
            showUrlHint(null);
        }
        // 判断是否是搜索关键字
        if (isSearchKeyword(url)) {
            // 发起搜索
            WebSearchHistoryService.saveSearch(url,selectedEngine.getSearchUrl());
            showUrlHint(url);
            url = selectedEngine.getSearchUrl().replace("{keyword}", url);
            // 刷新数据
            viewHolder.historyLayout.loadHistory();
        }else{
            showUrlHint(null);
        }
        // Each search starts with empty WebView history, and the detection state is reset for the
        // new page.
        viewHolder.webView.clearHistory();
        viewHolder.webView.loadPage(url);
        updateNavButtons();
        WebUrlHandler.getInstance().clear();
        viewHolder.urlEdit.clearFocus();
        viewHolder.historyLayout.setVisibility(View.GONE);
    }

    private void showUrlHint(String url) {
        // Null or empty input hides the hint and clears the tag. That also turns off the
        // engine-switch re-search and the restore-on-click in onClick.
        if (TextUtils.isEmpty(url)) {
            viewHolder.urlText.setVisibility(View.GONE);
            viewHolder.urlText.setTag(null);
        } else {
            viewHolder.urlText.setVisibility(View.VISIBLE);
            viewHolder.urlText.setText(url);
            viewHolder.urlText.setTag(url);
        }
    }

    /**
     * 显示页面的标题
     * @param url
     */
    private void showPageTitle(String url){
        // Unlike showUrlHint, it leaves the tag alone, so clicking the shown title still restores
        // the last keyword, if there is one.
        viewHolder.urlText.setVisibility(View.VISIBLE);
        viewHolder.urlText.setText(url);
    }

    /**
     * 页面的URL显示
     * @return
     */
    private boolean isUrlHintVisible(){
        return viewHolder.urlText.getVisibility() == View.VISIBLE;
    }

    /**
     * 判断是否是搜索关键字
     * @param url
     * @return
     */
    private boolean isSearchKeyword(String url){
        if (TextUtils.isEmpty(url))
            return false;
        return !url.startsWith("http") && !url.startsWith("https");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The right button switches between delete while the box is focused and refresh otherwise,
        // and the iv_right branch of onClick relies on this.
        viewHolder.rightButton.setImageResource(hasFocus ? R.mipmap.icon_web_delete : R.mipmap.icon_web_refresh);
        // Focus only shows the history layout. search() and handleBackPressed are what hide it.
        if (hasFocus)
            viewHolder.historyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed. Empty input shows a toast and still returns true, so
        // the editor action goes no further.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            String keyword = getInputUrl();
            if (TextUtils.isEmpty(keyword)){
                CommonToast.showToast("输入不能为空!");
                return true;
            }
            search(keyword);
            CommonUtils.hideKeyboard(viewHolder.urlEdit);
            return true;
        }

        return false;
    }

    /**
     * 优先使用上次选中的搜索引擎
     * @param searchEngines
     * @return
     */
    private WebSearchEngine chooseDefaultEngine(List<WebSearchEngine> searchEngines){
        // 优先显示最后选中的引擎
        String lastEngin = SPTools.getEditor().getString("web_search_engine", null);
        // Priority is the last saved search URL, then the first engine with isDefault 1, then
        // index 0. An empty list fails at get(0), so the config must supply at least one engine.
        if (lastEngin != null) {
            for (int i = 0; i < searchEngines.size(); i++) {
                if (searchEngines.get(i).getSearchUrl().equals(lastEngin)) {
                    return searchEngines.get(i);
                }
            }
        }
        // 使用标记为默认的引擎
        for (int i = 0; i < searchEngines.size(); i++) {
            if (searchEngines.get(i).getIsDefault() == 1) {
                return searchEngines.get(i);
            }
        }
        // 取默认的第一个
        return searchEngines.get(0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped before the WebView is destroyed, so no further scan messages are
        // scheduled. The shared WebUrlHandler state is cleared last.
        timer.cancel();
        timerTask.cancel();
        viewHolder.webView.destroy();
        EventBus.getDefault().unregister(this);
        WebUrlHandler.getInstance().clear();
    }

    /**
     * Returns true when it consumed the back press. It first hides the history layout once a page
     * has started, and otherwise goes back in the WebView. False lets the caller handle the press.
     */
    public boolean handleBackPressed(){
        if (!TextUtils.isEmpty(currentUrl) && viewHolder.historyLayout.getVisibility() == View.VISIBLE) {
            viewHolder.historyLayout.setVisibility(View.GONE);
            return true;
        }
        if (viewHolder.webView.canGoBack()){
            viewHolder.webView.goBackIfPossible();
            updateNavButtons();
            return true;
        }
        return false;
    }

    /**
     * Looks up the views of fragment_web once by id, and the fields are never reassigned
     * afterwards.
     */
    static class ViewHolder{
        StatefulLayout stateLayout;
        WebSearchHistoryLayout historyLayout;
        ImageView closeButton;
        ImageView leftButton;
        TextView searchNameText;
        ImageView searchIcon;
        LinearLayout searchNameLayout;
        EditText urlEdit;
        ImageView rightButton;
        LinearLayout headerLayout;
        ImageView favoriteButton;
        ImageView backButton;
        ImageView nextButton;
        TextView urlText;
        ImageView homeButton;
        ImageView historyButton;
        ImageView downloadButton;
        LinearLayout bottomLayout;
        HiveWebView webView;
        ProgressView progressView;
        PopLayout popLayout;
        View view;

        ViewHolder(View rootView){
            closeButton = rootView.findViewById(R.id.iv_close);
            leftButton = rootView.findViewById(R.id.iv_left);
            searchNameText = rootView.findViewById(R.id.tv_serach_name);
            searchIcon = rootView.findViewById(R.id.tv_search_icon);
            searchNameLayout = rootView.findViewById(R.id.layout_serach_name);
            urlEdit = rootView.findViewById(R.id.edit_url);
            rightButton = rootView.findViewById(R.id.iv_right);
            headerLayout = rootView.findViewById(R.id.layout_main_header);
            favoriteButton = rootView.findViewById(R.id.iv_favorite);
            backButton = rootView.findViewById(R.id.iv_back);
            nextButton = rootView.findViewById(R.id.iv_next);
            urlText = rootView.findViewById(R.id.text_url);
            homeButton = rootView.findViewById(R.id.iv_home);
            historyButton = rootView.findViewById(R.id.iv_history);
            downloadButton = rootView.findViewById(R.id.iv_download);
            bottomLayout = rootView.findViewById(R.id.layout_bottom);
            webView = rootView.findViewById(R.id.web_view);
            progressView = rootView.findViewById(R.id.progress_view);
            popLayout = rootView.findViewById(R.id.pop_layout);
            view = rootView.findViewById(R.id.view);
            stateLayout = rootView.findViewById(R.id.layout_state);
            historyLayout = rootView.findViewById(R.id.web_history_layout);
        }
    }
}
