package com.galvivo.module;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.module.web.ActivityWebHistory;
import com.galvivo.utils.system.ShellUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser from the tabs: search, navigation, favorites, history, media links, ad blocking. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebJobsTest.PageWebView.class)
public class WebJobsTest {

    /** Robolectric's WebView, keeping the pages asked for apart from the scripts run in them. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        String lastPage;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (!url.startsWith("javascript:")) {
                lastPage = url;
            }
            super.loadUrl(url);
        }
    }

    private static String lastPage(WebView page) {
        return ((PageWebView) org.robolectric.shadow.api.Shadow.extract(page)).lastPage;
    }

    private AppDriver driver;
    private String host;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void launch() {
        host = Backend.start().getBaseUrl();
        driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
    }

    private WebView openBrowser(String urlOrKeyword) {
        ActivityWeb.startWithUrl(driver.foreground(), urlOrKeyword);
        driver.waitFor(300);
        return driver.foreground(ActivityWeb.class).findViewById(com.galvivo.bird.R.id.web_view);
    }

    /** What the engine does for a page: it starts, its title arrives, it finishes. */
    private void pageLoads(WebView page, String url, String title) {
        ShadowWebView shadow = shadowOf(page);
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().onPageStarted(page, url, null);
        shadow.getWebChromeClient().onReceivedTitle(page, title);
        shadow.getWebViewClient().onPageFinished(page, url);
        driver.waitFor(200);
    }

    @Test
    public void keywordSearchesWithTheChosenEngineThenNavigationAndFavorite() {
        WebView page = openBrowser("星河");
        assertEquals(host + "/static/search.html?q=星河", lastPage(page));
        assertEquals("站内", ((TextView) driver.view("tv_serach_name")).getText().toString());
        driver.tap("layout_serach_name");
        driver.tap("站内2");
        assertEquals(host + "/static/search.html?from=2&q=星河", lastPage(page));

        String first = host + "/static/index.html";
        String second = host + "/static/search.html";
        driver.type("edit_url", first);
        ((TextView) driver.view("edit_url")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        driver.settle();
        assertEquals(first, lastPage(page));
        pageLoads(page, first, "首页");
        pageLoads(page, second, "搜索");
        driver.tap("iv_back"); // the history's page (the ad filter's scripts also load into it)
        assertEquals(first, page.copyBackForwardList().getCurrentItem().getUrl());
        driver.tap("iv_next");
        assertEquals(second, page.copyBackForwardList().getCurrentItem().getUrl());

        driver.tap("iv_favorite");
        assertNotNull(WebFavoriteService.getFavorite(second));
        assertTrue(driver.view("iv_favorite").isSelected());
        driver.tap("iv_favorite");
        assertNull(WebFavoriteService.getFavorite(second));
        assertFalse(driver.view("iv_favorite").isSelected());

        driver.tap("iv_home");
        assertEquals("", ((TextView) driver.view("edit_url")).getText().toString());
        driver.tap("iv_close");
        assertTrue(driver.describe(), driver.foreground() instanceof com.galvivo.ActivityTab);
    }

    @Test
    public void historyShowsTheVisitedPagesAndClearsAfterConfirm() {
        String url = host + "/static/index.html";
        WebView page = openBrowser(url);
        pageLoads(page, url, "站内首页");
        driver.tap("iv_history");
        driver.foreground(ActivityWebHistory.class);
        driver.waitFor(500);
        assertTrue(driver.texts().toString(), driver.texts().contains("站内首页"));
        driver.tap("tv_btn_clear");
        assertTrue(driver.texts().toString(), driver.texts().contains("确认清空记录？"));
        driver.tap("tv_btn_submit");
        driver.waitFor(500);
        assertTrue(WebHistoryService.getHistory(10).isEmpty());
        assertFalse(driver.texts().toString(), driver.texts().contains("站内首页"));
    }

    @Test
    public void aVideoLinkOnThePageOffersDownloadOrPlay() {
        String url = host + "/static/index.html";
        WebView page = openBrowser(url);
        pageLoads(page, url, "站内首页");
        shadowOf(page).getWebViewClient().onLoadResource(page, host + "/static/media/live1.mp4");
        driver.waitFor(300);
        assertEquals("live1.mp4", ((TextView) driver.view("tv_pop_name")).getText().toString());
        driver.tap("tv_pop_download");
        driver.waitFor(500);
        com.galvivo.plugin.provider.IThunderProvider thunder = com.galvivo.plugin.ComponentManager.getInstance()
                .getProvider(com.galvivo.plugin.provider.IThunderProvider.class);
        assertNotNull("the link is a download task", thunder.getTaskByUrl(host + "/static/media/live1.mp4"));
        assertTrue(driver.describe(), driver.foreground() instanceof com.galvivo.views.BirdCommentActivitySingleTop);
    }

    @Test
    public void adRequestsAreBlockedAndAdElementsHidden() {
        String url = host + "/static/index.html";
        WebView page = openBrowser(url);
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertNotNull(client.shouldInterceptRequest(page, "http://ads.example.com/banner.js"));
        assertNull(client.shouldInterceptRequest(page, host + "/static/app.js"));
        pageLoads(page, url, "站内首页");
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
                .contains("document.getElementById(\"ad_banner\").style.display=\"none\""));
    }

    /** Draws the window, as the screen would each frame (scrolling views move while drawn). */
    private void frame(android.view.View root) {
        driver.waitFor(300);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        driver.settle();
    }

    private void screenOff() {
        AppDriver.app().sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        driver.waitFor(300);
    }

    @Test
    public void screenOffShowsTheLockScreenWithItsClockAndASwipeUpUnlocks() throws Exception {
        screenOff();
        ActivityScreenLock lock = driver.foreground(ActivityScreenLock.class);
        String now = com.galvivo.third.screen_lock.ScreenLockDateHelper.getTime();
        assertEquals(now, ((TextView) driver.view("tv_time")).getText().toString());
        assertEquals(com.galvivo.third.screen_lock.ScreenLockDateHelper.getDate(),
                ((TextView) driver.view("tv_date")).getText().toString());

        android.view.View root = lock.getWindow().getDecorView();
        android.view.View drawer = driver.view("layout_drawer");
        int[] at = new int[2];
        drawer.getLocationInWindow(at);
        float x = at[0] + drawer.getWidth() / 2f;
        float y = at[1] + drawer.getHeight() - 10;
        long down = android.os.SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            y -= drawer.getHeight() / 12f;
            lock.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            frame(root);
        }
        lock.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 3 && !lock.isFinishing(); i++) {
            frame(root);
        }
        assertTrue(driver.describe(), driver.foreground() instanceof com.galvivo.ActivityTab);

        // the personal tab's switch turns it off
        driver.tap("个人").waitFor(300);
        driver.closeDialogs();
        driver.tap("锁屏");
        driver.tap("tv_btn_cancel");
        screenOff();
        assertTrue(driver.describe(), driver.foreground() instanceof com.galvivo.ActivityTab);

        // the shell that the lock service starts the page with hands back all it wrote, line by line
        java.util.concurrent.FutureTask<ShellUtils.CommandResult> shell = new java.util.concurrent.FutureTask<>(
                () -> ShellUtils.execCommand("seq 1 20000; seq 1 20000 >&2", false));
        new Thread(shell).start();
        ShellUtils.CommandResult result = shell.get(20, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(20000, result.successMsg.split("\n").length);
        assertEquals(20000, result.errorMsg.split("\n").length);
    }
}
