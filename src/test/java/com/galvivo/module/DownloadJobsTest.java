package com.galvivo.module;

import com.galvivo.download.m3u8.M3U8ProxyServer;
import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.download.ActivityNormalDownload;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.module.player.ActivityHorizontalPlayer;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.DownloadHelper;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.SPTools;
import com.galvivo.views.BirdCommentActivitySingleTop;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Download jobs: from the detail page, the download pages, the add-link dialog, the deep link. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private AppDriver driver;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
        // the local m3u8 proxy on a free port of this machine
        try (ServerSocket free = new ServerSocket(0)) {
            M3U8ProxyServer.port = free.getLocalPort();
        }
    }

    @Before
    public void launch() {
        driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
    }

    @After
    public void close() {
        SPConst.thunderEnabled = true;
        driver.finishAll(); // the pages leave the event bus (and the static page), which outlive a test
    }

    /** A link in the add-link dialog, sent with its download or play button, past the off-Wi-Fi question. */
    private void submitLink(String url, String button) {
        driver.type("edit_content", url);
        driver.tap(button);
        if (driver.findView("您现在处于非wifi环境，确定下载或播放？") != null) {
            driver.tap("确定");
        }
    }

    /** The detail page's download by a guest with 5 points on the device: the plain download page opens. */
    private void downloadAsGuestWithFivePoints() {
        SPTools.getEditor().putInt(SPConst.signPointsKey, 5);
        UserProvider.getInstance().logout();
        driver.tap("下载");
        driver.waitUntil(() -> driver.foreground() instanceof ActivityNormalDownload, 10000);
        driver.foreground(ActivityNormalDownload.class);
        driver.closeDialogs(); // the interstitial
    }

    private static IThunderProvider thunder() {
        return ComponentManager.getInstance().getProvider(IThunderProvider.class);
    }

    @Test
    public void detailDownloadGoesToTheThunderPageWhichPlaysItAndDeletesInEditMode() throws Exception {
        driver.openDrama(1);
        driver.tap("下载");
        driver.foreground(BirdCommentActivitySingleTop.class);
        driver.waitUntil(() -> thunder().getCount(2) == 1, 10000);
        ThunderTaskModel task = thunder().getFinishedTasks(2).get(0);
        File file = new File(task.getLocalPath());
        assertEquals(4096 + 24, file.length());

        driver.tap("已完成");
        assertTrue(driver.texts().toString(), driver.waitForView("星河少年", 5000));
        driver.tap("星河少年"); // a drama's download plays in its detail page, online
        ActivityDetailPlayer player = driver.foreground(ActivityDetailPlayer.class);
        assertEquals(file.getPath(), player.getIntent().getStringExtra("playUrl"));
        player.finish();
        driver.settle();

        driver.foreground(BirdCommentActivitySingleTop.class);
        driver.longTap("星河少年");
        driver.tap("全选");
        driver.tap("tv_btn_delete"); // the edit bar's, not the card's own 删除
        driver.waitFor(500);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(driver.texts().toString(), driver.texts().contains("星河少年"));
        assertEquals(0, thunder().getAllTasks().size());
        assertFalse("the file went with the task", file.exists());
    }

    @Test
    public void aRunningDramaDownloadShowsItsProgressLine() {
        driver.openDrama(26); // its episodes come from a slow server
        driver.tap("tv_download");
        driver.foreground(BirdCommentActivitySingleTop.class);
        assertTrue(driver.texts().toString(), driver.waitUntil(
                () -> driver.texts().stream().anyMatch(t -> t.matches("[0-9.]+[KM]B .*")), 10000));
    }

    @Test
    public void withoutThunderAnM3u8IsGatedByPointsThenDownloadedAsOneFileThroughTheProxy() throws Exception {
        SPConst.thunderEnabled = false;
        driver.openDrama(30);
        UserProvider.getInstance().logout(); // a guest, who pays with the points of the device
        driver.tap("下载");
        assertTrue(driver.texts().toString(), driver.waitForView("积分不足！", 10000));
        assertTrue(FileDownloader.getDownloadFiles().isEmpty());
        driver.tap("确定");

        downloadAsGuestWithFivePoints();
        assertEquals(5 - BirdVipControl.getConsumeCost(2), BirdVipControl.getUserPoints());
        driver.waitUntil(() -> !FileDownloader.getDownloadFiles().isEmpty() && FileDownloader.getDownloadFiles().get(0).getStatus() == 5, 10000);
        DownloadFileInfo info = FileDownloader.getDownloadFiles().get(0);
        byte[] data = Files.readAllBytes(new File(info.getFilePath()).toPath());
        assertEquals("the three segments in one file", 3 * 2048, data.length);
        assertEquals((byte) "/static/media/drama30_1_seg2.ts".hashCode(), data[data.length - 1]);

        assertTrue(driver.texts().toString(), driver.waitForView("雾都往事3", 5000));
        driver.tap("雾都往事3");
        ActivityHorizontalPlayer player = driver.foreground(ActivityHorizontalPlayer.class);
        HiveVideoPlayer video = player.findViewById(com.galvivo.bird.R.id.detail_player);
        driver.waitUntil(() -> video.getCurrentPlayUrl() != null, 5000);
        assertEquals("the file on the phone plays", info.getFilePath(), video.getCurrentPlayUrl());
        driver.back();

        driver.tap("iv_edit");
        driver.tap("全选");
        driver.tap("删除");
        driver.waitFor(500);
        assertTrue(FileDownloader.getDownloadFiles().isEmpty());
        assertFalse(driver.texts().toString(), driver.texts().contains("雾都往事3"));
    }

    @Test
    public void addLinkRefusesAnInvalidLinkPlaysOrDownloadsAValidOneAndShowsA404AsFailed() {
        driver.tap("iv_download");
        driver.foreground(BirdCommentActivitySingleTop.class);
        driver.tap("iv_add");
        driver.type("edit_content", "www.example.com/a.mp4");
        driver.tap("下载");
        assertEquals("链接格式不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.describe().contains("DialogThunderAdd"));

        String base = Backend.start().getBaseUrl();
        submitLink(base + "/static/media/clip.mp4", "播放");
        driver.waitUntil(() -> driver.foreground() instanceof ActivityHorizontalPlayer, 5000);
        assertEquals(base + "/static/media/clip.mp4",
                driver.foreground(ActivityHorizontalPlayer.class).getIntent().getStringExtra("url"));
        driver.back();

        driver.foreground(BirdCommentActivitySingleTop.class);
        driver.tap("iv_add");
        submitLink(base + "/static/media/clip.mp4", "下载");
        driver.waitUntil(() -> thunder().getCount(2) == 1, 10000);
        assertEquals(base + "/static/media/clip.mp4", thunder().getFinishedTasks(2).get(0).getUrl());

        driver.tap("iv_add");
        submitLink(base + "/static/none/missing.mp4", "下载");
        driver.waitUntil(() -> thunder().getCount(3) == 1, 10000);
        assertEquals(404, thunder().getTaskByUrl(base + "/static/none/missing.mp4").getErrorCode());
        driver.tap("进行中");
        String failed = AppDriver.app().getString(com.galvivo.bird.R.string.main__download_error);
        assertTrue(driver.texts().toString(), driver.waitForView(failed, 5000));
    }

    @Test
    public void thunderPageShowsARunningTasksProgressAndPausesAndResumesIt() {
        driver.tap("iv_download");
        driver.tap("iv_add");
        String url = Backend.start().getBaseUrl() + "/slow/far.mp4";
        submitLink(url, "下载");
        driver.waitUntil(() -> thunder().getTaskByUrl(url) != null && thunder().getTaskByUrl(url).getDownloadedSize() > 0, 10000);
        ThunderTaskModel task = thunder().getTaskByUrl(url);
        driver.waitFor(1500);
        assertTrue(driver.texts().toString(), driver.texts().stream().anyMatch(t -> t.matches("[0-9.]+[KM]B .*")));

        driver.tap("far.mp4");
        assertEquals(0, task.getStatus());
        driver.waitFor(500);
        long paused = task.getDownloadedSize();
        driver.waitFor(1000);
        assertEquals("nothing comes in while paused", paused, task.getDownloadedSize());
        driver.tap("far.mp4");
        driver.waitUntil(() -> task.getDownloadedSize() > paused, 5000);
        assertEquals(1, task.getStatus());
        assertTrue(task.getDownloadedSize() > paused);
        thunder().stopTask(url);
    }

    @Test
    public void aTorrentLinkListsItsFilesAndPlaysThePickedOneOnceEnoughIsDownloaded() {
        driver.tap("iv_download");
        driver.tap("iv_add");
        String url = Backend.start().getBaseUrl() + "/static/torrent/show.torrent";
        submitLink(url, "播放");
        assertTrue(driver.texts().toString(), driver.waitForView("show/part2.mp4", 10000));
        assertTrue(driver.texts().toString(), driver.texts().contains("show/part1.mp4"));
        assertFalse("the fetching notice went", driver.allTexts().contains("正在获取下载信息…"));
        ThunderTaskModel seed = thunder().getTaskByUrl(thunder().getTaskByUrl(url).getLocalPath());
        driver.waitUntil(() -> seed.getDownloadedSize() >= CommonVideoParser.sizeThreshold, 10000);
        driver.tap("show/part2.mp4");
        ActivityHorizontalPlayer player = driver.foreground(ActivityHorizontalPlayer.class);
        String file = new File(new File(seed.getLocalPath()).getParentFile(), "show/part2.mp4").getPath();
        HiveVideoPlayer video = player.findViewById(com.galvivo.bird.R.id.detail_player);
        driver.waitUntil(() -> video.getCurrentPlayUrl() != null, 5000);
        assertEquals("the picked file plays from the phone", file, video.getCurrentPlayUrl());
    }

    @Test
    public void aTorrentEpisodeWhoseDataIsGoneShowsTheParseErrorAndRetryParsesAgain() {
        driver.openDrama(27); // its episodes are torrents the server lacks
        String parsing = AppDriver.app().getString(com.galvivo.bird.R.string.player_parsing);
        assertTrue(driver.texts().toString(), driver.waitForView(parsing, 5000));
        assertTrue(driver.texts().toString(), driver.waitForView("解析超时啦", 20000));
        driver.tap("tv_retry");
        assertTrue(driver.texts().toString(), driver.findView(parsing) != null);
        assertTrue(driver.findView("解析超时啦") == null);
        assertTrue(driver.texts().toString(), driver.waitForView("解析超时啦", 20000));
    }

    @Test
    public void normalDownloadPageTapPausesARunningDownloadAndTapAgainResumesItToTheEnd() {
        SPConst.thunderEnabled = false;
        driver.openDrama(26); // its episodes come from a slow server
        downloadAsGuestWithFivePoints();
        driver.waitUntil(() -> !FileDownloader.getDownloadFiles().isEmpty() && FileDownloader.getDownloadFiles().get(0).getDownloadedSizeLong() > 0, 10000);
        DownloadFileInfo info = FileDownloader.getDownloadFiles().get(0);
        assertTrue(info.getUrl(), info.getUrl().contains("/slow/drama26_"));

        driver.tap("孤城旅人3");
        driver.waitUntil(() -> info.getStatus() == 6, 2000);
        assertEquals("paused", 6, info.getStatus());
        long paused = info.getDownloadedSizeLong();
        driver.waitFor(1000);
        assertEquals("nothing comes in while paused", paused, info.getDownloadedSizeLong());
        driver.tap("孤城旅人3");
        driver.waitUntil(() -> info.getStatus() == 5, 15000);
        assertEquals("resumed to the end", 5, info.getStatus());
        assertEquals(2 * 1024 * 1024, new File(info.getFilePath()).length());
        driver.tap("iv_edit"); // the list outlives the test
        driver.tap("全选");
        driver.tap("删除");
        driver.waitFor(500);
    }

    @Test
    public void downloadDeepLinkAsksFirstThenDownloadsTheFile() throws Exception {
        driver.open("com.galvivo.ActivityTab", "galvivo://tab?downloadUrl=/static/app/game.apk");
        assertTrue(driver.texts().toString(), driver.waitForView("在非wifi网络下下载？", 5000));
        driver.tap("下载");
        File apk = new File(DownloadHelper.getApkPath(Backend.start().getBaseUrl() + "/static/app/game.apk"));
        driver.waitUntil(() -> apk.length() == 8192, 10000);
        assertEquals(8192, apk.length());
    }
}
