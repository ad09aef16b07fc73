package com.galvivo.module;

import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.live.ActivityLive;

import org.fourthline.cling.model.meta.StandInRenderer;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Media jobs from the launcher: a live room with its chat, adding a download link, casting. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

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
    public void liveRoomJoinsItsChatAndShowsAnotherMembersMessage() throws Exception {
        driver.launchToTabs();
        driver.waitFor(8000); // the guest sign-in and the chat token come in on their own
        driver.tap("直播");
        assertTrue(driver.allTexts().toString(), driver.waitForView("午夜影院", 10000));
        int before = Backend.chat().getOnlineCount(1);
        driver.tap("午夜影院");
        driver.foreground(ActivityLive.class);
        driver.waitUntil(() -> Backend.chat().getOnlineCount(1) > before, 10000);
        assertTrue("the app joined room 1", Backend.chat().getOnlineCount(1) > before);

        String payload = Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"sub\":\"77\"}".getBytes(StandardCharsets.UTF_8));
        CountDownLatch joined = new CountDownLatch(1);
        WebSocketClient other = new WebSocketClient(new URI(Backend.chat().getUrl()),
                Collections.singletonMap("token", "x." + payload + ".y")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                if (message.contains("\"callbackId\":9")) {
                    joined.countDown();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        assertTrue(other.connectBlocking(5, TimeUnit.SECONDS));
        other.send("{\"rId\":1,\"resultType\":2,\"action\":0,\"callbackId\":9,\"sender\":{\"nickname\":\"小明\"}}");
        assertTrue(joined.await(5, TimeUnit.SECONDS));
        other.send("{\"version\":1,\"rId\":1,\"resultType\":1,\"action\":2,\"content\":\"大家好呀\","
                + "\"sender\":{\"nickname\":\"小明\"}}");
        boolean shown = driver.waitForView("大家好呀", 10000);
        other.closeBlocking();
        assertTrue(driver.allTexts().toString(), shown);
    }

    @Test
    public void addLinkDialogRefusesAnEmptyLinkWithTheCodesMessageAndStaysOpen() {
        driver.open("com.galvivo.ActivityTest", null);
        driver.tap("btn_click");
        assertTrue(driver.describe(), driver.describe().contains("DialogThunderAdd"));
        driver.tap("tv_btn_submit");
        assertEquals(AppDriver.app().getString(com.galvivo.bird.R.string.link_warning_not_empty),
                ShadowToast.getTextOfLatestToast());
        assertTrue("the dialog stays open", driver.describe().contains("DialogThunderAdd"));
    }

    @Test
    public void castListsTheTvAndATapPlaysTheVideoOnIt() {
        driver.launchToTabs();
        String url = Backend.start().getBaseUrl() + "/static/media/live1.mp4";
        // what the player's cast button does
        com.galvivo.cast.CastActivity.startCast(driver.foreground(), url, "午夜影院");
        driver.settle();
        driver.foreground(com.galvivo.cast.CastActivity.class);
        assertTrue(driver.allTexts().toString(), driver.waitForView("客厅电视", 10000));
        driver.tap("客厅电视");
        StandInRenderer tv = StandInRenderer.getInstance();
        driver.waitUntil(() -> StandInRenderer.PLAYING.equals(tv.getTransportState()), 10000);
        assertEquals(StandInRenderer.PLAYING, tv.getTransportState());
        assertTrue(tv.getUri(), tv.getUri().endsWith("/static/media/live1.mp4"));
    }
}
