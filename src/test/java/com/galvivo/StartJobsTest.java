package com.galvivo;

import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start, from its launcher activity: splash, then the tab screen with its tabs, tab
 * switching and the double back press that exits.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private AppDriver driver;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void launch() {
        driver = new AppDriver(System.out, new File("target/screenshots"));
    }


    @Test
    public void splashIgnoresBackAndGoesOnToTheTabsByItself() {
        driver.launch();
        assertTrue(driver.foreground() instanceof ActivityWelcome);
        driver.back();
        assertTrue("back does nothing on the splash", driver.foreground() instanceof ActivityWelcome);
        assertTrue(driver.waitForView("个人", 10000));
        ActivityTab tab = driver.foreground(ActivityTab.class);
        assertEquals(1, driver.activities().size());
        assertTrue(driver.allTexts().containsAll(java.util.Arrays.asList("首页", "会员", "发现", "直播", "个人")));
        assertTrue(!tab.isFinishing());
    }

    @Test
    public void tabTapSwitchesAndBackTwiceExitsWithTheToastBetween() {
        driver.launch();
        assertTrue(driver.waitForView("个人", 10000));
        driver.closeDialogs();
        driver.tap("个人").waitFor(500);
        assertTrue("the personal tab shows", driver.findView("layout_record") != null);
        driver.tap("首页").waitFor(200);
        ActivityTab tab = driver.foreground(ActivityTab.class);
        driver.closeDialogs();
        driver.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!tab.isFinishing());
        driver.back();
        assertTrue(tab.isFinishing() || tab.isDestroyed());
    }

    @Test
    public void movieLinkOpensTheDetailPage() {
        driver.open("com.galvivo.ActivityTab", "galvivo://tab?movieId=1");
        driver.waitFor(1000);
        assertTrue(driver.describe(), driver.foreground() instanceof com.galvivo.module.player.ActivityDetailPlayer);
    }
}
