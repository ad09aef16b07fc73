package com.galvivo.module;

import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.personal.ActivityLoginV2;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.stub.server.Store;
import com.galvivo.stub.server.StubServer;
import com.galvivo.user.UserProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The personal tab's jobs, each from the launcher: login, withdraw, the browser. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    private static StubServer server;
    private AppDriver driver;

    @BeforeClass
    public static void backend() {
        server = Backend.start();
    }

    @Before
    public void launch() throws Exception {
        // a new process starts its task helper afresh: no task list until the app loads one
        AppDriver.dropInstance(TaskHelper.class);
        driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launch();
        assertTrue(driver.waitForView("个人", 10000));
        driver.closeDialogs();
        driver.tap("个人").waitFor(500);
        driver.closeDialogs();
        driver.waitFor(2000); // the start's device sign-in comes in before a test logs in
    }

    private void login(String name, String password) {
        driver.tap("layout_thumb").waitFor(300);
        for (int i = 0; i < 3 && driver.foreground() instanceof com.galvivo.module.personal.ActivityAccountManager; i++) {
            // the start's device sign-in came first: leave that account as a person would
            driver.tap("btn_exit"); // and on to the login before the guest sign-in comes back
            driver.tap("layout_thumb").waitFor(500);
        }
        driver.foreground(ActivityLoginV2.class);
        driver.type("edit_account", name);
        driver.type("edit_pwd", password);
        driver.tap("btn_submit");
    }

    @Test
    public void loginRefusesWrongPasswordThenShowsTheName() throws Exception {
        Backend.register("birdfan", "secret66");
        login("birdfan", "wrong66");
        assertTrue(driver.waitForView("tv_name", 5000));
        driver.waitFor(1000);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        if (driver.foreground() instanceof ActivityLoginV2) {
            driver.back().waitFor(300);
        }
        assertEquals("refused: still logged out", "未登录", ((android.widget.TextView) driver.view("tv_name")).getText().toString());
        driver.tap("layout_thumb").waitFor(300);
        driver.foreground(ActivityLoginV2.class);
        driver.type("edit_account", "birdfan");
        driver.type("edit_pwd", "secret66");
        driver.tap("btn_submit").waitFor(1500);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.texts().toString(), driver.waitForView("birdfan", 5000));
        assertEquals("birdfan", ((android.widget.TextView) driver.view("tv_name")).getText().toString());
    }

    @Test
    public void nickChangeOnTheStartsAccountPaysItsTaskWithoutOpeningTheTaskCentre() {
        assertTrue("the start's device sign-in", driver.waitForSignIn(5000));
        Store.User user = server.store.user(UserProvider.getInstance().getUser().getUsername());
        double points = user.point;
        driver.tap("layout_thumb").waitFor(300).tap("btn_nick").waitFor(300);
        driver.type("edit_text", "任务鸟");
        driver.tap("btn_submit");
        assertTrue("paid", driver.waitUntil(() -> user.point > points, 5000));
        assertEquals("the seed's reward, once", points + 10, user.point, 0.0);
        assertEquals("任务鸟", user.nickname);
    }

    @Test
    public void withdrawWithTooSmallABalanceIsRefused() throws Exception {
        Backend.register("smallpurse", "secret66");
        login("smallpurse", "secret66");
        driver.waitFor(1500);
        assertTrue(driver.waitForView("smallpurse", 5000));
        driver.tap("任务中心").waitFor(1000);
        driver.tap("提现").waitFor(1500);
        driver.foreground(com.galvivo.module.personal.ActivityBalance.class);
        driver.tap("10元").waitFor(300);
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        driver.tap("btn_submit").waitFor(300);
        driver.tap("tv_btn_submit").waitFor(1000);
        assertEquals("您还没选提现金额", ShadowToast.getTextOfLatestToast());
        driver.foreground(com.galvivo.module.personal.ActivityBalance.class);
        assertEquals("nothing was withdrawn", 10.0, server.store.user("smallpurse").point, 0.0);
    }
}
