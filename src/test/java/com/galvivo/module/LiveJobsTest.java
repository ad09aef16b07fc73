package com.galvivo.module;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.ActivityTab;
import com.galvivo.danmu.presenter.DanmuPresenter;
import com.galvivo.danmu.views.DanmuView;
import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.live.ActivityLive;
import com.galvivo.user.UserProvider;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The live tab and a live room: its pages, the room's chat as danmu, sending (and its task), leaving. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    private AppDriver driver;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void launch() {
        driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of the live tab's page in front. */
    private List<String> pageTexts() {
        FragmentLiveHost host = (FragmentLiveHost) driver.foreground(ActivityTab.class)
                .getSupportFragmentManager().findFragmentByTag("f8");
        List<String> out = new ArrayList<>();
        texts(((Fragment) host.getCurrentPagerFragment()).getView(), out);
        return out;
    }

    @Test
    public void liveTabShowsAllRoomsFirstThenOnePagePerCategory() {
        driver.tap("直播");
        assertTrue(driver.waitUntil(() -> pageTexts().containsAll(java.util.Arrays.asList("午夜影院", "深夜食堂", "动漫迷")), 10000));
        driver.tap("闲聊");
        assertTrue(pageTexts().toString(), driver.waitUntil(() -> pageTexts().contains("深夜食堂"), 10000));
        assertFalse(pageTexts().toString(), pageTexts().contains("午夜影院"));
        driver.tap("影视");
        assertTrue(pageTexts().toString(), driver.waitUntil(() -> pageTexts().containsAll(java.util.Arrays.asList("午夜影院", "追剧小分队")), 10000));
        assertFalse(pageTexts().toString(), pageTexts().contains("深夜食堂"));
    }

    /** The texts queued or running as danmu over the room's stream. */
    private static List<String> danmu(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof DanmuView) {
            for (List<com.galvivo.danmu.model.DanmuItemModel> list
                    : ((DanmuPresenter) ((DanmuView) view).getPresenter()).danmuMap.values()) {
                for (com.galvivo.danmu.model.DanmuItemModel item : list) {
                    out.add(item.text);
                }
            }
            try {
                java.lang.reflect.Field items = DanmuView.class.getDeclaredField("items");
                items.setAccessible(true);
                for (Object item : new ArrayList<>((List<?>) items.get(view))) {
                    out.add(((com.galvivo.danmu.contract.IDanmuItemView) item).getModel().text);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(danmu(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void roomShowsMessagesAsDanmuSendsOnlyShortOnesAndLeavesOnExit() throws Exception {
        // the guest sign-in and the chat token come in on their own
        assertTrue(driver.waitUntil(() -> UserProvider.getInstance().isLogin()
                && !com.galvivo.utils.SPTools.getEditor().getString("JwtToken", "").isEmpty(), 20000));
        driver.tap("直播");
        assertTrue(driver.waitForView("午夜影院", 10000));
        int before = Backend.chat().getOnlineCount(1);
        driver.tap("午夜影院");
        ActivityLive live = driver.foreground(ActivityLive.class);
        assertEquals("the status bar is see-through, not translucent", 0, live.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertTrue("joined", driver.waitUntil(() -> Backend.chat().getOnlineCount(1) > before, 10000));
        assertTrue("the room's top message and its count", driver.waitUntil(() -> driver.allTexts().contains("欢迎来到影音房，文明聊天")
                && driver.allTexts().contains("在线：" + Backend.chat().getOnlineCount(1)), 5000));
        assertEquals("the stream plays", 3, ((com.galvivo.player.HiveVideoPlayer) ((ViewGroup) driver.view("layout_player_holder")).getChildAt(0)).getPlayer().getCurrentStatus());

        // another member in the room
        List<String> heard = new CopyOnWriteArrayList<>();
        String payload = Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"sub\":\"78\"}".getBytes(StandardCharsets.UTF_8));
        WebSocketClient other = new WebSocketClient(new URI(Backend.chat().getUrl()),
                Collections.singletonMap("token", "x." + payload + ".y")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                heard.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        assertTrue(other.connectBlocking(5, TimeUnit.SECONDS));
        try {
            other.send("{\"rId\":1,\"resultType\":2,\"action\":0,\"callbackId\":9,\"sender\":{\"nickname\":\"小红\"}}");
            assertTrue(driver.waitUntil(() -> heard.toString().contains("\"callbackId\":9"), 5000));
            other.send("{\"version\":1,\"rId\":1,\"resultType\":1,\"action\":2,\"content\":\"主播晚上好\","
                    + "\"sender\":{\"nickname\":\"小红\"}}");
            assertTrue(danmu(live.getWindow().getDecorView()).toString(),
                    driver.waitUntil(() -> danmu(live.getWindow().getDecorView()).contains("主播晚上好"), 10000));

            // too long a message is refused with the code's message
            driver.tap("layout_input");
            char[] longText = new char[51];
            java.util.Arrays.fill(longText, '好');
            driver.type("edit_content", new String(longText));
            driver.tap("tv_send");
            assertEquals("输入不能大于50个字符", ShadowToast.getTextOfLatestToast());
            assertFalse(heard.toString().contains(new String(longText)));

            driver.tap("layout_input");
            driver.type("edit_content", "一起看吧");
            driver.tap("iv_emoji").waitFor(500).tap("emoji_text"); // the panel's first emoji
            String sent = ((TextView) driver.view("edit_content")).getText().toString();
            assertTrue(sent, sent.contains("一起看吧") && sent.length() > 4);
            driver.tap("tv_send");
            assertTrue("the server passes it on", driver.waitUntil(() -> heard.toString().contains(sent), 5000));
            assertTrue(driver.allTexts().toString(), driver.waitForView(sent, 5000));
            assertTrue("the live-comment task is paid", driver.waitUntil(() -> "完成任务：直播评论，+5金币".equals(ShadowToast.getTextOfLatestToast()), 5000));

            // a dropped connection shows in the room, and a tap on it joins again
            int members = Backend.chat().getOnlineCount(1);
            java.lang.reflect.Field sockets = com.galvivo.chat.core.MessageHandler.class.getDeclaredField("sockets");
            sockets.setAccessible(true);
            ((java.util.Map<Integer, WebSocketClient>) sockets.get(com.galvivo.chat.core.MessageHandler.getInstance())).get(1).closeBlocking();
            assertTrue(driver.allTexts().toString(), driver.waitForView("加载失败，点击重试", 5000));
            assertTrue(driver.waitUntil(() -> Backend.chat().getOnlineCount(1) < members, 5000));
            driver.tap("加载失败，点击重试");
            assertTrue("joined again", driver.waitUntil(() -> Backend.chat().getOnlineCount(1) == members, 10000));

            int inRoom = Backend.chat().getOnlineCount(1);
            driver.back();
            assertFalse(driver.describe(), driver.foreground() instanceof ActivityLive);
            assertTrue("the server sees the app leave", driver.waitUntil(() -> Backend.chat().getOnlineCount(1) < inRoom, 5000));
        } finally {
            other.closeBlocking();
        }
    }
}
