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
        assertTrue("the first launch is marked", !com.galvivo.utils.SPTools.getEditor().getBoolean("first_in_mark", true));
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
        driver.launchToTabs().finishAll(); // the first start fetches the config with its splash ad
        driver.launch();
        assertTrue("the splash ad counts down: " + driver.texts(), driver.texts().contains("跳过")
                && driver.texts().stream().anyMatch(t -> t.matches("[1-3]S")));
        driver.tap("ad_jump_ly"); // skip
        assertTrue(driver.describe(), driver.foreground() instanceof ActivityTab);
        assertTrue(driver.waitForView("个人", 1000));
        driver.closeDialogs();
        driver.tap("个人").waitFor(500);
        assertTrue("the personal tab shows", driver.findView("layout_record") != null);
        driver.tap("直播").waitFor(1000); // its carousel's images: the exit clears their loads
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

    private static boolean interstitialShown() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof com.galvivo.adv.views.AdvInterstitialDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void interstitialShowsOnTheTabsResumeOncePerInterval() {
        com.galvivo.utils.SPTools.getEditor().putLong("interstitial_timestamp_0", 0L);
        driver.launch();
        assertTrue(driver.waitForView("个人", 10000));
        driver.waitFor(500);
        assertTrue("the first resume shows the ad", interstitialShown());
        driver.closeDialogs();
        driver.open("com.galvivo.ActivityTest", null).back();
        driver.waitFor(500);
        assertTrue(driver.describe(), driver.foreground() instanceof ActivityTab);
        assertTrue("not again within its interval", !interstitialShown());
        com.galvivo.utils.SPTools.getEditor().putLong("interstitial_timestamp_0", System.currentTimeMillis() - 601000L);
        driver.open("com.galvivo.ActivityTest", null).back();
        driver.waitFor(500);
        assertTrue("again once the interval is past", interstitialShown());
    }

    @Test
    public void theNotificationAdIsPostedAndOpensItsPage() {
        driver.launchToTabs();
        driver.waitFor(1000); // built on a pool thread
        android.app.NotificationManager manager = (android.app.NotificationManager) AppDriver.app()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification ad = org.robolectric.Shadows.shadowOf(manager).getNotification(9000);
        assertTrue("posted", ad != null);
        assertEquals("推荐", org.robolectric.Shadows.shadowOf(ad).getContentTitle());
        android.content.Intent open = org.robolectric.Shadows.shadowOf(ad.contentIntent).getSavedIntent();
        assertEquals(Backend.start().getBaseUrl() + "/static/index.html", open.getDataString());
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdateDialog() {
        java.util.Map<String, Object> version = Backend.start().store.version;
        Object old = version.get("verCode");
        version.put("verCode", "2");
        try {
            driver.launch();
            assertTrue(driver.describe(), driver.waitForView("dialog_btn_submit", 10000));
            driver.foreground(com.galvivo.module.BirdUpdateDialog.class);
            assertTrue(driver.allTexts().toString(), driver.allTexts().contains(String.valueOf(version.get("detail"))));
        } finally {
            version.put("verCode", old);
        }
    }

    @Test
    public void p2pButtonCopiesTheProvidersInfoOrSaysItIsMissing() throws Exception {
        driver.open("com.galvivo.ActivityTest", null);
        driver.tap("btn_click_2");
        com.galvivo.plugin.provider.IP2pProvider p2p = com.galvivo.plugin.ComponentManager.getInstance()
                .getProvider(com.galvivo.plugin.provider.IP2pProvider.class);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) AppDriver.app()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(p2p.getP2pInfo(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        java.lang.reflect.Field field = com.galvivo.plugin.ComponentManager.class.getDeclaredField("providers");
        field.setAccessible(true);
        java.util.Map<Class<?>, Object> providers = (java.util.Map<Class<?>, Object>) field.get(com.galvivo.plugin.ComponentManager.getInstance());
        providers.remove(com.galvivo.plugin.provider.IP2pProvider.class); // a build without the plug-in
        try {
            driver.tap("btn_click_2");
            assertEquals("p2p组件未注册", ShadowToast.getTextOfLatestToast());
        } finally {
            providers.put(com.galvivo.plugin.provider.IP2pProvider.class, p2p);
        }
    }
}
