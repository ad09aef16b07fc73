package com.galvivo.module;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.player.ActivityDetailPlayer;

import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The find tab from the launcher: new dramas, hot recommendations, the ranking periods, random picks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FindJobsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The drama list requests the server got since the given count (waiting up to 5 s for one). */
    static List<Map<String, String>> listRequests(AppDriver driver, int since) {
        return listRequests(driver, since, 5000);
    }

    static List<Map<String, String>> listRequests(AppDriver driver, int since, long wait) {
        List<Map<String, String>> list = new ArrayList<>();
        List<Map<String, String>> all = Backend.start().store.requests;
        for (long end = System.currentTimeMillis() + wait; ; driver.waitFor(100)) {
            synchronized (all) {
                for (Map<String, String> r : all.subList(since, all.size())) {
                    if ("/api/v3/drama/list".equals(r.get("path"))) {
                        list.add(r);
                    }
                }
            }
            if (!list.isEmpty() || System.currentTimeMillis() >= end) {
                return list;
            }
        }
    }

    static void tab(AppDriver driver, String tag) {
        driver.foreground().getWindow().getDecorView().findViewWithTag(tag).performClick();
        driver.settle();
    }

    @Test
    public void findPagesLoadTheirListsAndTheRankingAndRefreshAskAgain() throws Exception {
        AppDriver driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
        tab(driver, "f7");
        assertTrue("新片 lists dramas: " + driver.texts(), driver.waitForView("星河少年", 10000));
        driver.shot("find_new");

        int mark = Backend.start().store.requests.size();
        driver.tap("热点");
        assertTrue("热点 lists the configured dramas: " + driver.texts(), driver.waitForView("白鹿往事", 10000));
        assertEquals("3,6,9,12,15,18", listRequests(driver, mark).get(0).get("vodIds"));

        mark = Backend.start().store.requests.size();
        driver.tap("排行");
        driver.waitForView("日榜", 5000);
        driver.waitFor(1000);
        String[][] periods = {{"周榜", "vod_hits_week"}, {"月榜", "vod_hits_month"}, {"总榜", "vod_hits"}, {"日榜", "vod_hits_day"}};
        assertEquals("vod_hits_day", listRequests(driver, mark).get(0).get("orderBy"));
        for (String[] period : periods) {
            mark = Backend.start().store.requests.size();
            driver.tap(period[0]).waitFor(1000);
            List<Map<String, String>> sent = listRequests(driver, mark);
            assertTrue(period[0] + " asks again", !sent.isEmpty());
            assertEquals(period[1], sent.get(sent.size() - 1).get("orderBy"));
            assertEquals("1", sent.get(sent.size() - 1).get("page"));
        }
        driver.shot("find_rank");

        mark = Backend.start().store.requests.size();
        driver.tap("发现").waitFor(1500);
        assertEquals("true", listRequests(driver, mark).get(0).get("randomEnable"));
        mark = Backend.start().store.requests.size();
        driver.tap("iv_refresh").waitFor(1500);
        assertEquals("the refresh button asks for another random page", 1, listRequests(driver, mark).size());
        driver.print("random");
        driver.shot("find_random");
    }

    /** Drags the top card of the deck off to the right, as a finger would. */
    private static void swipe(AppDriver driver, RecyclerView deck) {
        float y = deck.getHeight() / 2f;
        float x = deck.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            deck.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + i * deck.getWidth() / 10f, y, 0));
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x + deck.getWidth(), y, 0));
        driver.waitFor(600);
    }

    @Test
    public void planetDeckIsRefilledWhenFewCardsRemain() throws Exception {
        AppDriver driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
        tab(driver, "f1");
        int mark = Backend.start().store.requests.size();
        driver.tap("星球").waitFor(1500).closeDialogs();
        driver.foreground(CommonFragmentActivity.class);
        assertEquals("true", listRequests(driver, mark).get(0).get("randomEnable"));
        RecyclerView deck = (RecyclerView) driver.view("recycler_view");
        assertTrue("the deck shows cards", deck.getAdapter().getItemCount() > 0);
        driver.shot("planet");
        int first = deck.getAdapter().getItemCount();
        mark = Backend.start().store.requests.size();
        for (int i = 0; i < first && listRequests(driver, mark, 0).isEmpty(); i++) {
            swipe(driver, deck);
        }
        List<Map<String, String>> refill = listRequests(driver, mark);
        assertTrue("a refill was asked for after swiping", !refill.isEmpty());
        assertEquals("true", refill.get(0).get("randomEnable"));
    }

    @Test
    public void listPlayerOpensTheDramaItShows() throws Exception {
        AppDriver driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
        tab(driver, "f1");
        int mark = Backend.start().store.requests.size();
        driver.tap("短视频").waitFor(1500).closeDialogs();
        assertEquals("true", listRequests(driver, mark).get(0).get("randomEnable"));
        View name = driver.view("tv_name");
        String drama = ((android.widget.TextView) name).getText().toString();
        driver.shot("list_player");
        driver.tap(drama).waitFor(1500);
        driver.foreground(ActivityDetailPlayer.class);
        assertTrue("the detail of " + drama, driver.waitForView(drama, 5000));
    }
}
