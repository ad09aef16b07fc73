package com.galvivo.module;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.personal.ActivityAccountManager;
import com.galvivo.module.personal.ActivityBalance;
import com.galvivo.module.personal.ActivityLoginV2;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.stub.server.Store;
import com.galvivo.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The account jobs from the launcher: the personal tab, register and account, sign, tasks, invites, withdraw, VIP, lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AccountJobsTest {

    private static StubServer server;
    private AppDriver driver;

    @BeforeClass
    public static void backend() {
        server = Backend.start();
    }

    @Before
    public void launch() {
        driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launchToTabs();
        driver.tap("个人").waitFor(500);
        driver.closeDialogs();
    }

    private String text(String id) {
        return ((TextView) driver.view(id)).getText().toString();
    }

    /** Leaves the account signed in (if any) from the account manager. */
    private void logout() {
        driver.tap("layout_thumb").waitFor(300);
        if (driver.foreground() instanceof ActivityAccountManager) {
            driver.tap("btn_exit").waitFor(500);
        } else {
            driver.back().waitFor(300);
        }
    }

    /** Logs a user (made on the server if new) in through the login screen. */
    private Store.User login(String name) throws Exception {
        Backend.register(name, "secret66");
        logout();
        driver.tap("layout_thumb").waitFor(300);
        if (driver.foreground() instanceof ActivityAccountManager) {
            // the start's device sign-in came in meanwhile
            driver.tap("btn_exit").tap("layout_thumb").waitFor(300);
        }
        driver.foreground(ActivityLoginV2.class);
        driver.type("edit_account", name);
        driver.type("edit_pwd", "secret66");
        driver.tap("btn_submit").waitFor(1500);
        driver.waitUntil(() -> !(driver.foreground() instanceof ActivityLoginV2), 5000); // the form shows the name too
        assertTrue(driver.texts().toString(), driver.waitForView(name, 5000));
        return server.store.user(name);
    }

    @Test
    public void personalTabShowsTheAccountAndOffersLoginWhenLoggedOut() throws Exception {
        logout();
        assertEquals("未登录", text("tv_name"));
        driver.tap("layout_thumb").waitFor(300);
        driver.foreground(ActivityLoginV2.class);
        driver.back().waitFor(300);
        login("tabbird").point = 42;
        driver.tap("首页").waitFor(300).tap("个人").waitFor(1500);
        assertEquals("tabbird", text("tv_name"));
        assertEquals("初级会员", text("tv_btn_vip"));
        assertEquals("42", text("tv_balance"));
        assertEquals("10次", text("tv_play_count"));
        assertEquals("3次", text("tv_down_count"));
    }

    @Test
    public void registerWithCaptchaThenChangeNickAndAvatarAndLogout() throws Exception {
        logout();
        driver.tap("layout_thumb").waitFor(300);
        driver.tap("btn_register").waitFor(1500);
        assertNotNull("the captcha image was fetched", server.store.captcha);
        driver.type("edit_account", "newbird");
        driver.type("edit_pass", "secret66");
        driver.type("edit_reepass", "secret66");
        driver.type("edit_vercode", server.store.captcha);
        driver.tap("btn_submit").waitFor(2000);
        assertNotNull(server.store.user("newbird"));
        assertTrue(driver.waitForView("newbird", 5000));

        driver.tap("layout_thumb").waitFor(300).tap("btn_nick").waitFor(300);
        driver.type("edit_text", "一二三四五六七八九十一");
        driver.tap("btn_submit").waitFor(500);
        assertEquals("昵称不能超过10个字符!", ShadowToast.getTextOfLatestToast());
        driver.type("edit_text", "一二三四五六七八九十");
        driver.tap("btn_submit").waitFor(1500);
        assertEquals("一二三四五六七八九十", server.store.user("newbird").nickname);
        assertTrue(driver.waitForView("一二三四五六七八九十", 3000));

        File picture = new File(AppDriver.app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        driver.pick(picture).tap("layout_thumb").waitFor(300).tap("btn_choice").waitFor(3000);
        assertTrue(server.store.user("newbird").avatar, server.store.user("newbird").avatar.startsWith("/upload/"));

        driver.tap("layout_thumb").waitFor(300).tap("btn_exit").waitFor(500);
        assertEquals("未登录", text("tv_name"));
    }

    @Test
    public void dailySignAsGuestThenLoggedIn() throws Exception {
        logout();
        driver.tap("签到领金币").waitFor(300);
        driver.tap("tv_btn_submit").waitFor(500);
        assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
        driver.tap("首页").waitFor(300).tap("个人").waitFor(500);
        assertEquals("已签到", text("tv_sign_name"));

        // the next day (the sign flag is the device's, not the account's)
        com.galvivo.utils.SPTools.getEditor().putLong(com.galvivo.utils.SPConst.signFlagKey, 0);
        login("signbird");
        assertEquals("签到领金币", text("tv_sign_name"));
        driver.tap("签到领金币").waitFor(300);
        driver.tap("tv_btn_submit").waitFor(1500);
        assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("the level's sign reward", 10 + 4, server.store.user("signbird").point, 0.0);
        driver.closeDialogs();
        assertEquals("已签到", text("tv_sign_name"));
    }

    @Test
    public void taskCentreGroupsTasksAndPaysADoneTaskOnce() throws Exception {
        login("taskbird");
        driver.tap("任务中心").waitFor(1500);
        assertTrue("the header", driver.texts().containsAll(java.util.Arrays.asList("总金币 10", "点击签到", "可提现 0.00 元")));
        assertTrue(driver.texts().containsAll(java.util.Arrays.asList("每日任务", "新手任务", "修改昵称", "问题反馈")));
        assertEquals(2, java.util.Collections.frequency(driver.texts(), "去设置"));
        driver.tap("去设置").waitFor(500).tap("btn_nick").waitFor(300);
        driver.type("edit_text", "任务鸟");
        driver.tap("btn_submit").waitFor(2000);
        assertEquals(10 + 10, server.store.user("taskbird").point, 0.0);
        assertEquals("the nickname task shows done", 1, java.util.Collections.frequency(driver.texts(), "去设置"));
        driver.tap("去设置").waitFor(500).tap("btn_nick").waitFor(300);
        driver.type("edit_text", "任务鸟二");
        driver.tap("btn_submit").waitFor(2000);
        assertEquals("paid once", 10 + 10, server.store.user("taskbird").point, 0.0);
    }

    @Test
    public void invitesCopyCodeAndLinkShowQrBindAnInviterAndListInvites() throws Exception {
        Store.User inviter = login("hostbird");
        login("guestbird");
        String code = server.store.user("guestbird").inviteCode;
        ClipboardManager clip = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        driver.tap("我的邀请码");
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        driver.tap("邀请链接");
        String page = server.getBaseUrl() + "/static/index.html";
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains(page + "?code=" + code));
        driver.tap("二维码").waitFor(1500);
        assertTrue(driver.describe().contains("DialogQrcode"));
        assertTrue(driver.texts().toString(), driver.texts().contains("请用浏览器打开： " + page));
        assertTrue(driver.waitUntil(() -> ((android.widget.ImageView) driver.view("iv_qrcode")).getDrawable() != null, 5000));
        File[] before = AppDriver.app().getExternalCacheDir().listFiles();
        driver.longTap("iv_qrcode"); // the poster saved to the album
        java.util.List<File> saved = new java.util.ArrayList<>(java.util.Arrays.asList(AppDriver.app().getExternalCacheDir().listFiles()));
        saved.removeAll(java.util.Arrays.asList(before));
        assertEquals("a long press on the poster saves it", 1, saved.size());
        Bitmap poster = android.graphics.BitmapFactory.decodeFile(saved.get(0).getPath());
        assertTrue("the poster holds the QR code", poster.getHeight() > driver.view("iv_qrcode").getHeight());
        driver.back().waitFor(300);
        driver.tap("我的邀请人").waitFor(300);
        driver.type("edit_content", inviter.inviteCode);
        driver.tap("tv_btn_submit").waitFor(1500);
        assertEquals("hostbird", server.store.user("guestbird").inviter);
        assertEquals("the server's message", "绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.waitForView("hostbird", 3000));

        login("hostbird");
        driver.tap("邀请").waitFor(1500); // the member page, a function tab of the personal page
        assertTrue(driver.texts().toString(), driver.texts().contains(inviter.inviteCode));
        driver.tap("btn_detail").waitFor(1500);
        driver.foreground(com.galvivo.module.invite.ActivityInviteDetail.class);
        assertTrue(driver.texts().toString(), driver.texts().contains("+10金币"));
    }

    @Test
    public void withdrawToANewAccountShowsSuccessAndTheRecord() throws Exception {
        login("richbird").point = 1500;
        driver.tap("任务中心").waitFor(1500);
        driver.tap("提现").waitFor(1500);
        driver.foreground(ActivityBalance.class);
        assertTrue(driver.texts().toString(), driver.texts().contains("1500.00"));
        driver.tap("选择提现账户").waitFor(1500);
        driver.tap("iv_add").waitFor(500);
        driver.type("edit_account", "13800000000");
        driver.type("edit_name", "富鸟");
        driver.tap("btn_submit").waitFor(1500);
        driver.tap("iv_add").waitFor(500).tap("微信");
        driver.type("edit_account", "wx_rich");
        driver.type("edit_name", "富鸟");
        driver.tap("btn_submit").waitFor(1500);
        driver.tap("删除").waitFor(300).tap("tv_btn_submit").waitFor(1500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(driver.texts().contains("13800000000"));
        driver.tap("wx_rich").waitFor(1000);
        driver.foreground(ActivityBalance.class);
        driver.tap("10元").waitFor(300);
        driver.tap("btn_submit").waitFor(300).tap("tv_btn_submit").waitFor(1500);
        driver.foreground(ActivitySuccess.class);
        assertTrue(driver.texts().contains("提现申请已提交"));
        assertEquals(500, server.store.user("richbird").point, 0.0);
        driver.back().waitFor(500);
        driver.tap("btn_invite").waitFor(1500);
        assertTrue(driver.texts().toString(), driver.texts().containsAll(java.util.Arrays.asList("10.0元", "wx_rich", "申请中")));
        driver.back().waitFor(500);
        driver.foreground(ActivityBalance.class);
        driver.tap("wx_rich").waitFor(1500);
        driver.tap("iv_add").waitFor(500);
        driver.type("edit_account", "13900000000");
        driver.type("edit_name", "富鸟");
        driver.tap("btn_submit").waitFor(1500);
        driver.tap("删除").waitFor(300).tap("tv_btn_submit").waitFor(1500);
        assertFalse(driver.texts().contains("wx_rich"));
        driver.back().waitFor(1500);
        driver.foreground(ActivityBalance.class);
        assertTrue("the deleted account is no longer the one chosen: " + driver.texts(),
                driver.texts().contains("选择提现账户") && !driver.texts().contains("wx_rich"));
    }

    @Test
    public void vipProductsOrderStaysUnpaid() throws Exception {
        login("vipbird");
        driver.tap("iv_btn_vip");
        driver.waitFor(1500);
        assertTrue(driver.texts().toString(), driver.texts().containsAll(java.util.Arrays.asList("月度会员", "季度会员", "年度会员")));
        driver.tap("季度会员").waitFor(300);
        driver.tap("btn_submit").waitFor(300).tap("tv_btn_submit").waitFor(1500);
        java.util.Map<String, Object> order = server.store.orders().get(server.store.orders().size() - 1);
        assertEquals(2, ((Number) order.get("productId")).intValue());
        assertEquals("unpaid", 0, ((Number) order.get("status")).intValue());
        assertEquals(0, server.store.user("vipbird").level);
    }

    @Test
    public void favoritesRecordsFeedbackAndClearCache() throws Exception {
        login("listbird");
        for (int id : new int[]{1, 2}) {
            HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/v3/favorites/addFavorite?dramaId=" + id
                    + "&token=" + server.store.user("listbird").token).openConnection();
            c.getInputStream().close();
        }
        driver.tap("收藏").waitFor(1500);
        driver.tap("iv_edit").waitFor(500).tap("星河少年").tap("tv_btn_delete").waitFor(1500);
        assertFalse(driver.texts().toString(), driver.texts().contains("星河少年"));
        assertTrue(driver.texts().contains("孤城追踪"));
        driver.back().waitFor(300);

        driver.tap("首页").waitFor(500);
        assertTrue(driver.scrollTo("星河少年", 5000));
        driver.tap("星河少年").waitFor(1500);
        driver.tap("继续播放").waitFor(500); // left while the pre-roll ad counts down
        for (int i = 0; i < 4 && !(driver.foreground() instanceof com.galvivo.ActivityTab); i++) {
            driver.back().waitFor(500);
        }
        driver.tap("个人").waitFor(300);
        driver.tap("观看记录").waitFor(1500);
        driver.closeDialogs();
        assertTrue(driver.texts().toString(), driver.texts().contains("星河少年"));
        driver.tap("iv_edit").waitFor(500).tap("星河少年").tap("tv_btn_delete").waitFor(1500);
        assertFalse(driver.texts().toString(), driver.texts().contains("星河少年"));
        driver.waitFor(4000); // past the ad's end
        assertTrue("not written again", com.galvivo.db.service.VideoRecordService.getRecord(1) == null);
        driver.back().waitFor(300);

        driver.tap("反馈").waitFor(1500);
        driver.tap("播放卡顿");
        driver.type("edit_content", "播放时经常卡住");
        driver.type("edit_contact", "qq12345678");
        driver.tap("btn_submit").waitFor(1500);
        driver.tap("我的反馈").waitFor(1500);
        assertTrue(driver.texts().toString(), driver.texts().containsAll(java.util.Arrays.asList("播放时经常卡住", "已优化线路，请再试试")));
        driver.back().waitFor(300);

        File cached = new File(com.galvivo.utils.BaseConst.getCacheDir(), "old.tmp");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        driver.tap("清除缓存").waitFor(300).tap("确认清理").waitFor(1500);
        assertEquals("清理成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }
}
