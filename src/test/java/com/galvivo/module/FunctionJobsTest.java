package com.galvivo.module;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.net.data.DramaBean;
import com.galvivo.player.list_video.ListFloatVideoFragment;
import com.galvivo.utils.SPTools;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The function tabs the personal page opens: web home, forum, planet deck, list player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebJobsTest.PageWebView.class)
public class FunctionJobsTest {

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

    private void open(String function) {
        driver.tap("个人").waitFor(1000);
        driver.tap(function).waitFor(2000);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : ((FragmentActivity) driver.foreground()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + driver.describe());
    }

    private static String lastPage(WebView page) {
        return ((WebJobsTest.PageWebView) Shadow.extract(page)).lastPage;
    }

    @Test
    public void webHomeShowsSitesAndHotKeywordsAKeywordSearchesAndAFavoriteShowsUp() {
        open("浏览器");
        assertTrue(driver.texts().toString(), driver.texts().containsAll(java.util.Arrays.asList(
                "站内首页", "站内搜索", "长夜密令", "孤城往事")));
        driver.tap("+ 添加收藏").waitFor(300);
        assertTrue(driver.describe(), driver.describe().contains("DialogFavoriteAdd"));
        driver.back().waitFor(300);
        driver.tap("长夜密令").waitFor(300);
        WebView page = driver.foreground(ActivityWeb.class).findViewById(com.galvivo.bird.R.id.web_view);
        String url = host + "/static/search.html?q=长夜密令";
        assertEquals(url, lastPage(page));

        ShadowWebView shadow = shadowOf(page);
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().onPageStarted(page, url, null);
        shadow.getWebViewClient().onPageFinished(page, url);
        driver.tap("iv_favorite");
        driver.back().waitFor(500);
        assertTrue(driver.texts().toString(), driver.waitForView(url, 2000));
        driver.tap(url).waitFor(300);
        page = driver.foreground(ActivityWeb.class).findViewById(com.galvivo.bird.R.id.web_view);
        assertEquals(url, lastPage(page));
    }

    @Test
    public void forumLoadsTheConfiguredPageWithTheTokenCookies() {
        assertTrue(driver.waitUntil(() -> !SPTools.getEditor().getString("JwtToken", "").isEmpty(), 20000));
        driver.waitFor(500);
        open("论坛");
        String forum = host + "/static/index.html";
        assertEquals(forum, lastPage(driver.foreground().findViewById(com.galvivo.bird.R.id.web_view)));
        String cookies = CookieManager.getInstance().getCookie(forum);
        assertTrue(cookies, cookies != null && cookies.contains("uid=") && cookies.contains("token="));
    }

    private String topCard(RecyclerView deck) {
        return ((TextView) deck.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.galvivo.bird.R.id.tv_name)).getText().toString();
    }

    @Test
    public void planetNextRemovesTheTopCardAndTheDeckRefillsWhenFewRemain() {
        open("星球");
        RecyclerView deck = (RecyclerView) driver.view("recycler_view");
        int count = deck.getAdapter().getItemCount();
        assertEquals(30, count);
        String top = topCard(deck);
        driver.tap("下一个").waitFor(800);
        assertEquals(count - 1, deck.getAdapter().getItemCount());
        assertNotEquals(top, topCard(deck));
        assertFalse(driver.texts().toString(), driver.texts().contains(top));
        // at seven left the deck asks the server for more
        for (int left = count - 1; left > 7; left--) {
            int before = left;
            driver.tap("下一个");
            assertTrue(driver.waitUntil(() -> deck.getAdapter().getItemCount() != before, 3000));
        }
        assertTrue(driver.waitUntil(() -> deck.getAdapter().getItemCount() > 30, 5000));
    }

    @Test
    public void listPlayerShowsDramasAndATapPlaysInline() {
        open("短视频");
        TextView name = (TextView) driver.view("tv_name");
        assertFalse(name.getText().toString().isEmpty());
        driver.tap("iv_thumb").waitFor(1500);
        ListFloatVideoFragment player = (ListFloatVideoFragment) fragment(FragmentListPlayer.class)
                .getChildFragmentManager().getFragments().get(0);
        DramaBean drama = player.getCurrentDrama();
        assertEquals(name.getText().toString(), drama.getName());
        assertTrue(player.getPlayer().isShown());
        int at = player.getCurrentPosition();
        driver.waitFor(1000);
        assertTrue(at + " -> " + player.getCurrentPosition(), player.getCurrentPosition() > at);
        assertTrue(driver.describe(), driver.foreground() instanceof com.galvivo.base.CommonFragmentActivity);
    }
}
