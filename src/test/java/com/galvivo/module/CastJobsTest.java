package com.galvivo.module;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvivo.cast.CastActivity;
import com.galvivo.cast.dms.JettyResourceServer;
import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.personal.ActivityLoginV2;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.module.player.ActivityHorizontalPlayer;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.user.UserProvider;

import org.fourthline.cling.model.meta.StandInRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Casting to the TV: from the detail player, the DLNA bar, a local file, the device list's refresh. */
@RunWith(RobolectricTestRunner.class)
public class CastJobsTest {

    private AppDriver driver;
    private final StandInRenderer tv = StandInRenderer.getInstance();

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void launch() {
        driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
        assertTrue("the start's device sign-in", driver.waitForSignIn(10000));
    }

    @After
    public void close() {
        driver.finishAll(); // the pages leave the event bus (and the static page), which outlive a test
    }

    private void waitForTv(String state) {
        driver.waitUntil(() -> state.equals(tv.getTransportState()), 5000);
        assertEquals(state, tv.getTransportState());
    }

    @Test
    public void detailCastsAfterAShareAndTheDlnaBarPlaysPausesSeeksAndExits() throws Exception {
        Backend.register("castvip", "secret66").level = 1; // a VIP, as a paid order leaves it
        HiveVideoPlayer player = driver.openDrama(1).getPlayer();
        driver.waitUntil(() -> player.getCurrentPlayUrl() != null, 5000);

        // the device's own account (a plain member) casts at once; a guest or a VIP shares first
        UserProvider.getInstance().logout();
        driver.tap("image_cast");
        assertTrue(driver.describe(), driver.describe().contains("DialogCastTips"));
        driver.tap("tv_btn_submit"); // sharing needs a login
        driver.foreground(ActivityLoginV2.class);
        driver.type("edit_account", "castvip");
        driver.type("edit_pwd", "secret66");
        driver.tap("btn_submit");
        driver.waitUntil(() -> driver.foreground() instanceof ActivityDetailPlayer, 5000);
        assertTrue(driver.describe(), driver.describe().contains("DialogCastTips"));
        driver.tap("tv_btn_submit");
        driver.foreground(ActivityShare.class);
        driver.tap("iv_more"); // shared as a QR code picture
        driver.tap("btn_share");
        // back from the share sheet to the app (the tips dialog of the page below stays open)
        driver.foreground().onBackPressed();
        driver.settle();
        assertTrue(driver.allTexts().toString(), driver.waitForView("分享成功，点击投屏", 5000));
        driver.tap("分享成功，点击投屏");
        driver.foreground(CastActivity.class);
        assertTrue(driver.allTexts().toString(), driver.waitForView("客厅电视", 10000));
        driver.tap("客厅电视");
        waitForTv(StandInRenderer.PLAYING);
        assertEquals("the episode playing", Backend.start().getBaseUrl() + player.getCurrentPlayUrl(), tv.getUri());
        driver.waitUntil(() -> driver.foreground() instanceof ActivityDetailPlayer, 5000);
        driver.foreground(ActivityDetailPlayer.class);
        assertTrue("the DLNA bar shows", player.isDlnaVisible() && driver.findView("iv_btn_exit") != null);

        driver.tap("iv_btn_play");
        waitForTv(StandInRenderer.PAUSED_PLAYBACK);
        driver.tap("iv_btn_play");
        waitForTv(StandInRenderer.PLAYING);

        View bar = player.findViewById(com.galvivo.player.R.id.dlna_controller_view)
                .findViewById(com.galvivo.player.R.id.progress_view);
        long now = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 1, 0));
        driver.waitFor(500);
        assertTrue("the TV went to the middle: " + tv.getPositionMs(), tv.getPositionMs() > 1000);

        String first = tv.getUri();
        driver.tap("第2集"); // another episode goes to the TV
        driver.waitUntil(() -> !first.equals(tv.getUri()) && StandInRenderer.PLAYING.equals(tv.getTransportState()), 10000);
        assertEquals(Backend.start().getBaseUrl() + player.getCurrentPlayUrl(), tv.getUri());
        waitForTv(StandInRenderer.PLAYING);

        driver.tap("iv_btn_exit");
        waitForTv(StandInRenderer.STOPPED);
        assertFalse(player.isDlnaVisible());
    }

    @Test
    public void aLocalFileIsCastThroughTheMediaServerAfterTheListIsRefreshed() throws Exception {
        File file = new File(AppDriver.app().getExternalFilesDir("download"), "home.mp4"); // a finished download
        Files.write(file.toPath(), "a video on the phone".getBytes("UTF-8"));
        ActivityHorizontalPlayer.start(driver.foreground(), file.getPath(), "home.mp4");
        driver.settle();
        HiveVideoPlayer player = driver.foreground(ActivityHorizontalPlayer.class)
                .findViewById(com.galvivo.bird.R.id.detail_player);
        driver.waitUntil(() -> player.getCurrentPlayUrl() != null, 10000);
        driver.tap("image_cast");
        driver.foreground(CastActivity.class);
        assertTrue(driver.waitForView("客厅电视", 10000));

        driver.tap("iv_refresh");
        driver.waitFor(1500); // the service is bound again after a second, and searches
        assertTrue(driver.texts().toString(), driver.waitForView("已搜索到1个设备", 5000));
        driver.tap("客厅电视");
        waitForTv(StandInRenderer.PLAYING);
        try (InputStream in = new URL(tv.getUri()).openStream()) {
            byte[] served = new byte[(int) file.length() + 1];
            int n = 0;
            for (int r; (r = in.read(served, n, served.length - n)) > 0; ) {
                n += r;
            }
            assertEquals(file.length(), n);
            byte[] expected = Files.readAllBytes(file.toPath());
            byte[] got = new byte[n];
            System.arraycopy(served, 0, got, 0, n);
            assertArrayEquals(expected, got);
        }
        File secret = new File(AppDriver.app().getFilesDir(), "private.txt"); // beside the app's data
        Files.write(secret.toPath(), "not for the tv".getBytes("UTF-8"));
        URL asked = new URL(new URL(tv.getUri()), JettyResourceServer.FILE_PATH + secret.getPath());
        assertEquals(404, ((HttpURLConnection) asked.openConnection()).getResponseCode());
    }
}
