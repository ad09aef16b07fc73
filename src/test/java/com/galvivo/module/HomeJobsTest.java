package com.galvivo.module;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.ActivityTab;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.module.feed.ActivityTopicMovieList;
import com.galvivo.module.home.ActivityChannels;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.SPTools;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.galvivo.module.FindJobsTest.listRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home jobs, from the launcher: the feed's drama cards, the home pages and their lists, the VIP tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {

    private AppDriver driver;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void launch() {
        SPTools.getEditor().putString(SPConst.categoryCacheKey, null); // a first start: the categories come late
        driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
        driver.foreground(ActivityTab.class);
    }

    private static int mark() {
        return Backend.start().store.requests.size();
    }

    /** The last drama list request since the mark. */
    private Map<String, String> lastList(int mark) {
        List<Map<String, String>> sent = listRequests(driver, mark);
        assertTrue("a drama list was asked for", !sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    private static int id(String idName) {
        return AppDriver.app().getResources().getIdentifier(idName, "id", AppDriver.app().getPackageName());
    }

    /** Taps the view with this id name inside the on-screen one with the other (pages beside the current one hold the same ids). */
    private void tapShown(String within, String idName) {
        List<View> roots = driver.windowRoots();
        View parent = find(roots.get(roots.size() - 1), id(within));
        assertTrue("no " + within + " on screen", parent != null);
        parent.findViewById(id(idName)).performClick();
        driver.settle();
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks an entry of the filter bar on screen and checks that page 1 is asked for again with it. */
    private Map<String, String> pickFilter(String menu, String entry) {
        driver.tap(menu).waitFor(500);
        int mark = mark();
        driver.tap(entry).waitFor(1500);
        Map<String, String> sent = lastList(mark);
        assertEquals("page 1 again", "1", sent.get("page"));
        return sent;
    }

    @Test
    public void feedCardOpensTheDramaDetailWithItsName() {
        assertTrue("the feed shows a drama from the server", driver.scrollTo("星河少年", 10000));
        driver.tap("星河少年").waitFor(1000);
        driver.foreground(ActivityDetailPlayer.class);
        if (driver.findView("继续播放") != null) {
            driver.tap("继续播放"); // the mobile network notice before playing
        }
        driver.waitForView("星河少年", 5000);
        driver.print("detail");
        assertTrue("the detail page shows the drama's name", driver.texts().contains("星河少年"));
    }

    @Test
    public void gridCardsOpenTheDramaAndTheTagTappedByName() {
        assertTrue(driver.scrollTo("春雷之歌2", 10000));
        driver.tap("春雷之歌2").waitFor(1000);
        driver.foreground(ActivityDetailPlayer.class);
        driver.closeDialogs().back();
        int mark = mark();
        driver.tap("悬疑").waitFor(1500);
        driver.foreground(ActivityFilter.class);
        assertEquals("悬疑", lastList(mark).get("searchKeys"));
    }

    @Test
    public void feedHeaderSpansTheGridsRow() {
        assertTrue(driver.waitForView("换一换", 10000));
        View header = driver.view("换一换");
        while (!(header.getParent() instanceof RecyclerView)) {
            header = (View) header.getParent();
        }
        RecyclerView grid = (RecyclerView) header.getParent();
        assertTrue(((GridLayoutManager) grid.getLayoutManager()).getSpanCount() > 1);
        assertEquals("the header card spans the row", grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), header.getWidth());
    }

    @Test
    public void vipTabShowsDramasFromTheServer() throws Exception {
        driver.tap("会员").waitFor(2000);
        driver.closeDialogs();
        driver.print("vip");
        List<String> names = new ArrayList<>();
        URL list = new URL(Backend.start().getBaseUrl() + "/api/v3/drama/list?page=1&pageSize=1000&brief=true");
        try (Scanner in = new Scanner(list.openStream(), "UTF-8")) {
            Matcher m = Pattern.compile("\"name\":\"([^\"]+)\"").matcher(in.useDelimiter("\\A").next());
            while (m.find()) {
                names.add(m.group(1));
            }
        }
        List<String> shown = new ArrayList<>(driver.texts());
        shown.retainAll(names);
        assertTrue("the VIP tab shows dramas of the server: " + driver.texts(), !shown.isEmpty());
        driver.tap("青云行动").waitFor(1000);
        driver.foreground(ActivityDetailPlayer.class);
    }

    @Test
    public void homePagesAreFeedTopicsAndCategoriesAndTheIconsOpenTheirScreens() throws Exception {
        assertTrue("a page per category: " + driver.texts(), driver.waitForView("电视剧", 10000));
        List<String> texts = driver.texts();
        for (String title : new String[]{"发现", "热门推荐", "电影", "电视剧", "动漫", "综艺"}) {
            assertTrue(title + " in " + texts, texts.contains(title));
        }
        driver.shot("home_pages");

        driver.tap("iv_history").waitFor(1000).closeDialogs();
        assertTrue("history: " + driver.texts(), driver.waitForView("观看记录", 3000));
        driver.back();
        driver.tap("iv_download").waitFor(1000).closeDialogs();
        assertTrue("downloads: " + driver.texts(), driver.waitForView("下载管理", 3000));
        driver.back();

        ViewPager pager = (ViewPager) driver.view("view_pager");
        int mark = mark();
        driver.tap("电视剧").waitFor(1500);
        assertEquals("the title tap shows its page", 3, pager.getCurrentItem());
        driver.waitFor(1000);
        assertTrue("the page asks for its category", listRequests(driver, mark).stream().anyMatch(r -> "2".equals(r.get("typeId1"))));
        driver.shot("home_category");
    }

    @Test
    public void titleTapOnTheShownPageScrollsItToTheTop() {
        assertTrue("the late categories' pages: " + driver.texts(), driver.waitForView("电视剧", 10000));
        RecyclerView feed = (RecyclerView) find(driver.windowRoots().get(0), id("recycler_view"));
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        driver.settle();
        LinearLayoutManager layout = (LinearLayoutManager) feed.getLayoutManager();
        assertTrue("scrolled down", layout.findFirstVisibleItemPosition() > 0);
        driver.tap("发现");
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void hotChannelOpensItsCategory() {
        assertTrue(driver.waitForView("电视剧", 10000));
        int mark = mark();
        driver.tap("动作片").waitFor(1500);
        driver.foreground(ActivityFilter.class);
        assertTrue("the filter bar marks the category: " + driver.texts(), driver.texts().contains("动作片"));
        assertEquals("not the VIP list", null, lastList(mark).get("vodLock"));
    }

    @Test
    public void topicPageOpensTheTopicsDramaList() throws Exception {
        driver.tap("热门推荐").waitFor(1000);
        assertTrue("the topic page lists its topics: " + driver.texts(), driver.waitForView("热播", 5000));
        int mark = mark();
        driver.tap("热播").waitFor(1500);
        driver.foreground(ActivityTopicMovieList.class);
        assertEquals("1,4,7,10,13,16", lastList(mark).get("vodIds"));
        assertTrue("the topic's dramas: " + driver.texts(), driver.waitForView("青云行动", 5000));
        driver.shot("home_topic_list");
    }

    @Test
    public void categoryPageFiltersReloadPageOneWithTheChoice() throws Exception {
        assertTrue(driver.waitForView("电影", 10000));
        driver.tap("电影").waitFor(1500);
        Map<String, String> sent = pickFilter("时间", "2016年");
        assertEquals("2016", sent.get("vodYear"));
        assertEquals("1", sent.get("typeId1"));
        assertTrue("the 2016 movies: " + driver.texts(), driver.waitForView("雾都传说", 5000));
        driver.shot("home_filter");

        tapShown("search_layout", "iv_history"); // the search bar's filter icon
        driver.waitFor(1000).closeDialogs();
        driver.foreground(CommonFragmentActivity.class);
        assertTrue("the filter screen: " + driver.texts(), driver.waitForView("分类", 3000));
        sent = pickFilter("地区", "美国");
        assertEquals("美国", sent.get("vodArea"));
        driver.shot("home_filter_all");
    }

    @Test
    public void channelsActorsAndTagsOpenTheirFilteredLists() throws Exception {
        int mark = mark();
        driver.tap("林川").waitFor(1500);
        driver.foreground(ActivityFilter.class);
        assertEquals("林川", lastList(mark).get("searchKeys"));
        assertTrue("the actor's dramas: " + driver.texts(), driver.waitUntil(() -> driver.texts().contains("海风之歌"), 5000));
        driver.back();

        driver.tap("全部标签").waitFor(1000);
        driver.foreground(ActivityTagsAndActors.class);
        assertFalse("the tags load without an error: " + driver.texts(), driver.texts().contains("加载失败喽"));
        mark = mark();
        driver.tap("爱情").waitFor(1500);
        driver.foreground(ActivityFilter.class);
        assertEquals("爱情", lastList(mark).get("searchKeys"));
        assertTrue("the tag's dramas: " + driver.texts(), driver.waitUntil(() -> driver.texts().contains("烈火计划"), 5000));
        driver.back().back();

        driver.tap("全部频道").waitFor(1500);
        driver.foreground(ActivityChannels.class);
        assertTrue("the channels: " + driver.texts(), driver.waitForView("喜剧片", 5000));
        driver.shot("home_channels");
        driver.tap("喜剧片").waitFor(1500);
        driver.foreground(ActivityFilter.class);
        assertEquals("2017", pickFilter("时间", "2017年").get("vodYear"));
        driver.shot("home_channel_filter");
    }
}
