package com.galvivo.module;

import android.view.View;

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
        List<Map<String, String>> list = new ArrayList<>();
        List<Map<String, String>> all = Backend.start().store.requests;
        for (long end = System.currentTimeMillis() + 5000; list.isEmpty() && System.currentTimeMillis() < end; driver.waitFor(100)) {
            synchronized (all) {
                for (Map<String, String> r : all.subList(since, all.size())) {
                    if ("/api/v3/drama/list".equals(r.get("path"))) {
                        list.add(r);
                    }
                }
            }
        }
        return list;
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
}
