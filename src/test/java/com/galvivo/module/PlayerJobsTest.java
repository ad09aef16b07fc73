package com.galvivo.module;

import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.player.CoreVideoPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The detail page and its player, opened from the movie link. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    private AppDriver driver;
    private ActivityDetailPlayer page;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void launch() {
        driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
    }

    private void openDrama(int id) {
        driver.open("com.galvivo.ActivityTab", "galvivo://tab?movieId=" + id);
        driver.waitFor(1000);
        if (driver.findView("继续播放") != null) {
            driver.tap("继续播放");
        }
        page = driver.foreground(ActivityDetailPlayer.class);
    }

    private CoreVideoPlayer core() {
        return page.getPlayer().getPlayer();
    }

    /** The pre-roll ad before each play: it holds the video back until skipped. */
    private void skipAd() {
        assertTrue("the pre-roll ad shows", driver.waitForView("ad_jump_ly", 5000));
        assertNotEquals("nothing plays under the ad", 3, core().getCurrentStatus());
        driver.tap("ad_jump_ly").waitFor(1500);
    }

    private void assertPlaying(String path) {
        assertEquals("playing " + page.getPlayer().getCurrentPlayUrl(), 3, core().getCurrentStatus());
        assertTrue(page.getPlayer().getCurrentPlayUrl(), page.getPlayer().getCurrentPlayUrl().endsWith(path));
    }

    @Test
    public void detailPlaysAfterTheAdThenAnotherEpisodeAndAtTheEndTheNext() {
        openDrama(1);
        driver.print("detail");
        assertTrue(driver.allTexts().containsAll(Arrays.asList("星河少年", "选择分集", "第1集", "第2集", "爱情", "猜你喜欢")));
        skipAd();
        assertPlaying("d=1&e=1");
        driver.tap("第2集");
        skipAd();
        assertPlaying("d=1&e=2");
        driver.tap("第1集");
        skipAd();
        assertPlaying("d=1&e=1");
        page.getPlayer().seekTo(59500);
        driver.waitFor(2500);
        assertEquals("开始播放下一集", ShadowToast.getTextOfLatestToast());
        skipAd();
        assertPlaying("d=1&e=2");
    }

    @Test
    public void seriesGroupsEpisodesByRangeAndABrokenSourceGivesWayToTheNext() {
        openDrama(37);
        assertTrue(driver.allTexts().containsAll(Arrays.asList("双城长歌", "01-19", "20-25", "第25集", "多源")));
        driver.waitFor(1500);
        assertEquals("播放出错，正在尝试其他播放源…", ShadowToast.getTextOfLatestToast());
        skipAd();
        assertPlaying("/static/media/sample.mp4?d=37&e=1");
        driver.tap("第1集").waitFor(500);
        driver.print("sources");
        driver.tap("线路3");
        skipAd();
        assertPlaying("/static/media/second.mp4?d=37&e=1");
    }
}
