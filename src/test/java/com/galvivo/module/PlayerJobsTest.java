package com.galvivo.module;

import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.player.CoreVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.support.v7.widget.RecyclerView;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.presenter.DanmuPresenter;
import com.galvivo.danmu.views.DanmuView;

import com.galvivo.module.player.MovieCommentPager;
import com.google.gson.JsonElement;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    public void launch() throws Exception {
        // a new process starts its token helper afresh (its retries on a 401 are what sign a guest in)
        AppDriver.dropInstance(com.galvivo.utils.TokenHelper.class);
        // a new install has no count of today's plays yet (the preferences, a static of the app's, outlive a test)
        com.galvivo.utils.SPTools.getEditor().getPreferences().edit().remove("sp_play_count_key").commit();
        driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
        assertTrue("the start's device sign-in", driver.waitForSignIn(10000));
    }

    @After
    public void close() {
        driver.finishAll(); // the pages leave the event bus (and the static page), which outlive a test
    }

    private void openDrama(int id) {
        page = driver.openDrama(id);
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
    public void cancelOnTheMobileNoticeShowsNoAdToSkip() {
        driver.open("com.galvivo.ActivityTab", "galvivo://tab?movieId=1");
        assertTrue(driver.waitForView("取消", 3000));
        driver.tap("取消").waitFor(1000);
        // the pre-roll ad shows once it plays: a 跳过 before that met no countdown and ended the app
        assertEquals(null, driver.findView("跳过"));
        driver.foreground(ActivityDetailPlayer.class);
    }

    @Test
    public void detailPlaysAfterTheAdThenAnotherEpisodeAndAtTheEndTheNext() {
        openDrama(1);
        driver.print("detail");
        assertTrue(driver.allTexts().containsAll(Arrays.asList("星河少年", "选择分集", "第1集", "第2集", "爱情", "猜你喜欢")));
        assertFalse("no VIP label under the episodes", driver.allTexts().contains("VIP"));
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
        assertTrue(driver.waitUntil(() -> "播放出错，正在尝试其他播放源…".equals(ShadowToast.getTextOfLatestToast()), 5000));
        skipAd();
        assertPlaying("/static/media/sample.mp4?d=37&e=1");
        driver.tap("第1集").waitFor(500);
        driver.print("sources");
        driver.tap("线路3");
        skipAd();
        assertPlaying("/static/media/second.mp4?d=37&e=1");
    }

    /** A call to the server as another client would make it. */
    private static JsonObject call(String pathAndQuery) throws Exception {
        try (Scanner in = new Scanner(new URL(Backend.start().getBaseUrl() + pathAndQuery).openStream(), "UTF-8")) {
            return new JsonParser().parse(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** The first comment the list shows. */
    private String firstComment() {
        for (String text : driver.allTexts()) {
            if (text.matches("评论\\d+") || text.equals("这部剧真好看")) {
                return text;
            }
        }
        return null;
    }

    private JsonObject serverComment(String content) throws Exception {
        for (JsonElement e : call("/api/comment/getMovieCommentList.do?movieId=3").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("commentContent").getAsString().equals(content)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void commentsSortPageAndAreWrittenRepliedLikedDownedAndReported() throws Exception {
        String token = call("/api/user/login.do?username=demo&password=123456").getAsJsonObject("data").getAsJsonObject("user").get("token").getAsString();
        String liked = null;
        for (int i = 1; i <= 21; i++) {
            JsonObject added = call("/api/comment/addComment.do?token=" + token + "&movieId=3&commentContent="
                    + URLEncoder.encode("评论" + i, "UTF-8"));
            liked = i == 5 ? added.get("data").getAsString() : liked;
            Thread.sleep(5);
        }
        call("/api/comment/commentOption.do?token=" + token + "&type=0&checked=true&commentId=" + liked);
        openDrama(3);
        driver.tap("评论").waitFor(1500);
        driver.print("comments");
        assertEquals("hot first", "评论5", firstComment());
        driver.tap("最新").waitFor(1000);
        assertEquals("评论21", firstComment());
        driver.tap("最早").waitFor(1000);
        assertEquals("评论1", firstComment());
        View pager = driver.view("最早");
        while (!(pager instanceof MovieCommentPager)) {
            pager = (View) pager.getParent();
        }
        RecyclerView list = pager.findViewById(com.galvivo.bird.R.id.recycler_view);
        int firstPage = list.getAdapter().getItemCount();
        for (int i = 0; i < 40 && list.getAdapter().getItemCount() <= firstPage; i++) {
            list.scrollBy(0, 400); // the finger drags the list up
            driver.waitFor(100);
        }
        assertTrue("the next page came", list.getAdapter().getItemCount() > firstPage);
        list.scrollToPosition(0);

        driver.tap("写评论…");
        driver.type("edit_content", "好");
        driver.tap("fl_btn_send");
        assertEquals("不能小于两个字符", ShadowToast.getTextOfLatestToast());
        driver.type("edit_content", "这部剧真好看");
        driver.tap("fl_btn_send");
        assertEquals("您发送频率过快，请稍后再试！", ShadowToast.getTextOfLatestToast());
        driver.waitFor(5200);
        driver.tap("fl_btn_send").waitFor(1500);
        driver.tap("最新").waitFor(1000);
        driver.print("written");
        assertEquals("这部剧真好看", firstComment());
        assertTrue(driver.allTexts().toString(), driver.allTexts().contains("评论 22"));

        driver.tap("赞").tap("踩").tap("举报").waitFor(1000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        driver.waitFor(4200);
        driver.tap("这部剧真好看");
        driver.type("edit_content", "同意楼上");
        driver.tap("fl_btn_send").waitFor(1500);
        JsonObject mine = serverComment("这部剧真好看");
        assertEquals("liked", 1, mine.get("commentUp").getAsInt());
        assertEquals("down", 1, mine.get("commentDown").getAsInt());
        assertEquals("reported", 1, mine.get("commentReport").getAsInt());
        assertEquals("replied", 1, mine.get("commentReply").getAsInt());
        assertEquals("同意楼上", mine.getAsJsonArray("commentReplyList").get(0).getAsJsonObject().get("commentContent").getAsString());
    }

    private static String demoToken() throws Exception {
        return call("/api/user/login.do?username=demo&password=123456").getAsJsonObject("data")
                .getAsJsonObject("user").get("token").getAsString();
    }

    /** The player's danmu overlay. */
    private DanmuView danmuView() {
        List<View> views = new ArrayList<>(Arrays.asList((View) page.getPlayer()));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof DanmuView) {
                return (DanmuView) v;
            }
            for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
                views.add(((ViewGroup) v).getChildAt(c));
            }
        }
        throw new AssertionError("no danmu overlay");
    }

    /** The texts of the danmu items the overlay holds. */
    private List<String> danmus() {
        try {
            Field field = DanmuView.class.getDeclaredField("items");
            field.setAccessible(true);
            List<String> texts = new ArrayList<>();
            for (IDanmuItemView item : new ArrayList<>((List<IDanmuItemView>) field.get(danmuView()))) {
                texts.add(item.getModel().text);
            }
            return texts;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plays until the danmu shows. The player's timer hands the overlay, a wall-clock second apart,
     * the danmu of the second the player is in, so on a busy machine a tick may land a second later
     * and pass one by: the test plays into the danmu's second and holds the player's clock there
     * (the looper runs, its clock stands) until a tick has handed the danmu over.
     */
    private void playUntilShown(String text) throws InterruptedException {
        long[] second = {-1};
        driver.waitUntil(() -> {
            for (Map.Entry<Long, List<DanmuItemModel>> due : ((DanmuPresenter) danmuView().getPresenter()).danmuMap.entrySet()) {
                for (DanmuItemModel model : due.getValue()) {
                    second[0] = text.equals(model.text) ? due.getKey() : second[0];
                }
            }
            return second[0] >= 0 || danmus().contains(text);
        }, 10000);
        driver.waitUntil(() -> core().getCurrentPosition() >= second[0] * 1000 || danmus().contains(text), 10000);
        for (long end = System.currentTimeMillis() + 5000; !danmus().contains(text) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            driver.settle();
        }
    }

    @Test
    public void danmuFromTheServerShowsInItsSecondIsSentAndSwitchesOff() throws Exception {
        String key = URLEncoder.encode("第1集", "UTF-8");
        call("/api/danmu/send.do?token=" + demoToken() + "&movieId=2&movieKey=" + key + "&danmuTime=4000&danmuContent="
                + URLEncoder.encode("前方高能", "UTF-8") + "&danmuAttrs=" + URLEncoder.encode("{\"l\":3}", "UTF-8"));
        openDrama(2);
        skipAd();
        assertTrue("not before its second", danmus().isEmpty());
        playUntilShown("前方高能");
        assertEquals(Arrays.asList("前方高能"), danmus());

        driver.tap("发弹幕");
        driver.type("edit_content", "好看好看");
        driver.tap("fl_btn_send");
        playUntilShown("好看好看");
        assertTrue(danmus() + " " + ShadowToast.getTextOfLatestToast(), danmus().contains("好看好看"));
        JsonElement sent = call("/api/danmu/getList.do?movieId=2&danmuStart=0&danmuEnd=60000").getAsJsonArray("data").get(1);
        assertEquals("好看好看", sent.getAsJsonObject().get("danmuContent").getAsString());

        driver.tap("switch_image_view");
        call("/api/danmu/send.do?token=" + demoToken() + "&movieId=2&movieKey=" + key + "&danmuTime="
                + (core().getCurrentPosition() + 2000) + "&danmuContent=" + URLEncoder.encode("关掉就看不到", "UTF-8"));
        driver.waitFor(3000);
        assertTrue("switched off: " + danmus(), danmus().isEmpty());
    }

    /** A tap on the picture brings the controls back once they have hidden themselves. */
    private void showControls() {
        if (driver.findView("play_btn") == null) {
            View touch = driver.view("layout_controller_touch");
            float x = touch.getWidth() / 2f;
            float y = touch.getHeight() / 2f;
            touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            touch.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            driver.waitFor(500);
        }
    }

    @Test
    public void controlsPauseSeekLockMuteSpeedFullScreenAndFloat() throws Exception {
        openDrama(1);
        skipAd();
        showControls();
        driver.tap("play_btn").waitFor(300);
        assertEquals("paused", 4, core().getCurrentStatus());
        driver.waitFor(1100); // the tap guard
        driver.tap("play_btn").waitFor(300);
        assertEquals("playing again", 3, core().getCurrentStatus());

        showControls();
        View bar = driver.view("play_progress");
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        driver.waitFor(300);
        assertTrue("sought to the middle: " + core().getCurrentPosition(), Math.abs(core().getCurrentPosition() - 30000) < 3000);


        page.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // the manifest's, as a device applies it
        driver.waitFor(300);
        showControls();
        driver.tap("image_scale");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        showControls();
        driver.tap("image_btn_lock");
        assertTrue("locked: the overlay takes the taps", driver.view("layout_locked").isClickable());
        driver.tap("image_btn_lock");
        showControls();
        driver.tap("image_btn_volume");
        Field volume = IjkMediaPlayer.class.getDeclaredField("leftVolume");
        volume.setAccessible(true);
        assertEquals("muted", 0f, volume.getFloat(core().getPlayer().getIjkMediaPlayer()), 0f);
        driver.waitFor(300);
        showControls();
        driver.tap("image_scale");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        driver.waitFor(300); // the controller's tap guard
        showControls();
        driver.tap("image_setting").waitFor(300);
        driver.tap("2.0X").waitFor(300);
        int before = core().getCurrentPosition();
        driver.waitFor(1000);
        assertTrue("twice as fast", core().getCurrentPosition() - before > 1600);


        driver.waitFor(300);
        showControls();
        driver.tap("小窗");
        driver.print("float");
        assertTrue(driver.describe(), driver.describe().contains("dialog"));
        driver.tap("去打开");
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                driver.outsideIntents.get(driver.outsideIntents.size() - 1).getAction());
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // granted in the settings
        driver.waitFor(300);
        showControls();
        driver.tap("小窗").waitFor(500);
        assertTrue("the player floats", page.getPlayer().isFloating());
    }

    @Test
    public void freeTrialPausesAtItsTimeWithItsTip() {
        openDrama(37); // 20 s free, its first source broken
        driver.waitFor(1500);
        skipAd();
        assertPlaying("/static/media/sample.mp4?d=37&e=1");
        page.getPlayer().seekTo(19000);
        driver.waitFor(2500);
        driver.print("free");
        assertEquals("paused at the free time", 4, core().getCurrentStatus());
        assertTrue("the free tip shows", driver.allTexts().contains("试看已结束，分享后可继续观看"));

        driver.view("player_tips_free_card").findViewById(com.galvivo.bird.R.id.btn_share).performClick(); // the tip's own
        driver.settle();
        driver.tap("iv_more");
        driver.tap("btn_share"); // the QR picture, to the share sheet
        driver.back().waitFor(2500); // back from the share sheet to the app
        assertEquals("您可以继续观看啦", ShadowToast.getTextOfLatestToast());
        assertFalse("the tip is gone", driver.allTexts().contains("试看已结束，分享后可继续观看"));
        assertEquals("playing on", 3, core().getCurrentStatus());
        assertTrue("past the free time: " + core().getCurrentPosition(), core().getCurrentPosition() > 21000);
    }

    @Test
    public void followFromTheInfoCardIsKeptAndUndone() {
        openDrama(37); // a series
        driver.tap("马上追剧");
        assertTrue(driver.allTexts().contains("已经追啦"));
        assertTrue("kept", com.galvivo.db.service.VideoFollowService.getFollow(37) != null);
        driver.tap("已经追啦");
        assertTrue(driver.allTexts().contains("马上追剧"));
        assertTrue("undone", com.galvivo.db.service.VideoFollowService.getFollow(37) == null);
    }

    @Test
    public void favoriteFromTheExtraCardShowsOnTheNextOpeningAndIsUndone() throws Exception {
        java.util.function.Supplier<String> shown = () -> ((android.widget.TextView) driver.view("tv_favorite")).getText().toString();
        openDrama(5);
        driver.tap("tv_favorite");
        assertTrue(driver.waitUntil(() -> shown.get().equals("已收藏"), 3000));
        driver.back().waitFor(500);
        openDrama(5);
        assertTrue("kept", driver.waitUntil(() -> shown.get().equals("已收藏"), 3000));
        driver.tap("tv_favorite");
        assertTrue(driver.waitUntil(() -> shown.get().equals("收藏"), 3000));
        String token = com.galvivo.user.UserProvider.getInstance().getUserToken();
        assertEquals("undone", 0, call("/api/v3/drama/detail?id=5&token=" + token).getAsJsonObject("data").getAsJsonArray("favorite").size());
    }

    @Test
    public void watchProgressIsSavedOnLeavingAndOfferedAgain() {
        openDrama(1);
        skipAd();
        driver.tap("第2集");
        skipAd();
        page.getPlayer().seekTo(30000);
        driver.waitFor(500);
        driver.back().waitFor(500); // the page stops and keeps where it was
        openDrama(1);
        skipAd();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("上次播放到"));
        assertPlaying("d=1&e=2");
        assertTrue("from where it was: " + core().getCurrentPosition(), core().getCurrentPosition() >= 29000);
    }

    /** The tip card's text after a play: the plays left today, then the coins. */
    private String playTip() {
        for (String text : driver.allTexts()) {
            if (text.startsWith("今日剩余观看") || text.startsWith("金币剩余")) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void playsCountDownThenWithNoneLeftAndNoCoinsTheVipTipStopsTheEpisode() {
        openDrama(1);
        assertEquals("今日剩余观看9次，点击去分享", playTip());
        assertTrue("no VIP tip yet", driver.findView("layout_vips") == null);
        for (int left = 8; left >= 0; left--) { // each play of an episode takes one
            String tip = left > 0 ? "今日剩余观看" + left + "次，点击去分享" : "金币剩余";
            driver.waitFor(250).tap(left % 2 == 0 ? "第2集" : "第1集"); // an episode takes no second tap within 200 ms
            assertTrue(playTip(), driver.waitUntil(() -> playTip() != null && playTip().startsWith(tip), 5000));
        }
        skipAd();
        com.galvivo.stub.server.Store.User user = Backend.start().store.user(com.galvivo.user.UserProvider.getInstance().getUser().getUsername());
        double coins = user.point;
        user.point = 0;
        try {
            driver.tap("第1集"); // none left: the play asks the server for its points
            assertTrue("the VIP tip", driver.waitUntil(() -> driver.findView("layout_vips") != null, 5000));
            assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
            assertTrue(driver.allTexts().contains("试看已结束"));
            assertTrue("no ad, no episode", driver.findView("ad_jump_ly") == null);
            assertNotEquals(3, core().getCurrentStatus());
        } finally { // the account outlives the test
            user.point = coins;
        }
    }

    @Test
    public void ratingAsksForALoginThenTheStarsAreSentAndShownAsMine() {
        openDrama(3);
        float stars = ((Number) Backend.start().store.drama(3).get("stars")).floatValue();
        assertTrue("its own rating: " + driver.allTexts(), driver.waitForView(String.format("%.1f分", stars), 5000));
        com.galvivo.user.UserProvider.getInstance().logout(); // as the account page's exit leaves it
        driver.tap("rating_btn");
        assertEquals("请登录后再试！", ShadowToast.getTextOfLatestToast());
        assertFalse(driver.describe(), driver.describe().contains("dialog"));
        driver.waitFor(1500); // the button's own device sign-in
        driver.tap("rating_btn");
        assertTrue(driver.describe(), driver.describe().contains("DialogScoreRating"));
        View bar = driver.view("rating_bar");
        float x = bar.getWidth() * 0.7f; // the fourth of five stars
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        driver.tap("btn_submit").waitFor(1500);
        assertEquals("您的评分已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.allTexts().toString(), driver.allTexts().contains("我的评分 4.0分"));
        String name = com.galvivo.user.UserProvider.getInstance().getUser().getUsername();
        assertEquals(4f, Backend.start().store.user(name).scores.get(3), 0f);
    }

    @Test
    public void feedbackFromAFailedPlayNamesTheDrama() {
        for (Object video : (List<?>) Backend.start().store.drama(6).get("videos")) {
            ((java.util.Map<String, Object>) video).put("path", "/static/gone/media.mp4?d=6"); // its only source is gone
        }
        openDrama(6);
        skipAd();
        driver.waitFor(1500);
        assertTrue(driver.allTexts().contains("播放出错了"));
        driver.tap("feed_back_btn").waitFor(1000);
        driver.foreground(com.galvivo.base.CommonFragmentActivity.class);
        assertTrue(driver.texts().toString(), driver.texts().containsAll(Arrays.asList("反馈问题", "问题类型")));
        android.os.Bundle extras = driver.foreground().getIntent().getExtras();
        assertEquals(6, extras.getInt("movieId"));
        assertEquals("雾都传说", extras.getString("movieName"));
    }
}
