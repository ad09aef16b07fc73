package com.galvivo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.host.Backend;
import com.galvivo.net.data.RespCategory;
import com.galvivo.stub.server.StubServer;
import com.galvivo.update.UpdateEvent;
import com.galvivo.update.UpdateHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserApiService;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CategoryHelper;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.SPTools;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.TokenHelper;
import com.galvivo.utils.GlobalApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The account, update and token jobs through the app's own classes (the manifest's Application
 * starts) against the backend stand-in (Backend).
 */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {
    private static StubServer server;
    private final List<UpdateEvent> updateEvents = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdateEvent(UpdateEvent event) {
        updateEvents.add(event);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Result holder of an OnHttpListener: the value or the error that reached the listener. */
    static class Outcome<T> extends OnHttpListener<T> {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(T t) {
            value.set(t);
        }

        @Override
        public boolean onInterceptError(Throwable t) {
            value.set(t);
            return true;
        }

        boolean done() {
            return value.get() != null;
        }
    }

    private UserModel login(String name, String password) throws InterruptedException {
        Outcome<BaseResult<UserModel>> outcome = new Outcome<>();
        UserProvider.getInstance().requestLoginByName(name, password, true, outcome);
        await(outcome::done);
        return UserProvider.getInstance().read();
    }

    @Test
    public void loginByNameAndRefusedPassword() throws Exception {
        Outcome<BaseResult<UserModel>> refused = new Outcome<>();
        UserProvider.getInstance().requestLoginByName("demo", "wrong", false, refused);
        await(refused::done);
        assertEquals("密码错误", ((Throwable) refused.value.get()).getMessage());
        assertFalse(UserProvider.getInstance().isLogin());

        UserModel user = login("demo", "123456");
        assertTrue(UserProvider.getInstance().isLogin());
        assertEquals("demo", user.getUser().getUsername());
        assertEquals("123456", user.getPassword());
    }

    @Test
    public void registerWithCaptcha() throws Exception {
        AtomicReference<Object> image = new AtomicReference<>();
        UserApiService.getUserApi().download(server.getBaseUrl() + "/web/user/getverify.do")
                .subscribe(body -> image.set(body.bytes()), image::set);
        await(() -> image.get() != null);
        Outcome<BaseResult<UserModel>> outcome = new Outcome<>();
        UserProvider.getInstance().requestRegisterByName("newuser", "secret1", server.store.captcha, outcome);
        await(outcome::done);
        assertEquals("newuser", ((BaseResult<UserModel>) outcome.value.get()).getData().getUser().getUsername());
        assertNotNull(login("newuser", "secret1").getUser().getToken());
    }

    @Test
    public void deviceLoginEditRefreshLogout() throws Exception {
        Outcome<BaseResult<UserModel>> outcome = new Outcome<>();
        UserProvider.getInstance().requestLoginByUncode("device-1", false, outcome);
        await(outcome::done);
        assertTrue(UserProvider.getInstance().isLogin());

        Map<String, String> edit = new HashMap<>();
        edit.put("nickname", "小明");
        Outcome<BaseResult<UserModel>> edited = new Outcome<>();
        UserProvider.getInstance().editUser(edit, edited);
        await(edited::done);
        assertEquals("小明", UserProvider.getInstance().read().getUser().getNickname());

        server.store.user(UserProvider.getInstance().read().getUser().getUsername()).nickname = "服务端改名";
        Outcome<BaseResult<UserModel>> refreshed = new Outcome<>();
        UserProvider.getInstance().updateUserInfo(refreshed);
        await(refreshed::done);
        assertEquals("服务端改名", UserProvider.getInstance().read().getUser().getNickname());

        UserProvider.getInstance().logout();
        assertFalse(UserProvider.getInstance().isLogin());
    }

    @Test
    public void versionCheckDownloadsAndFails() throws Exception {
        server.store.version.put("verCode", "999999");
        UpdateHelper.getInstance().checkUpdate(true);
        await(() -> updateEvents.stream().anyMatch(e -> e.type == 5 || e.type == 3));
        assertTrue(updateEvents.stream().anyMatch(e -> e.type == 5));

        updateEvents.clear();
        server.store.version.put("verCode", "1000000");
        server.store.version.put("downloadUrl", "/static/none/missing.apk");
        UpdateHelper.getInstance().checkUpdate(true);
        await(() -> updateEvents.stream().anyMatch(e -> e.type == 5 || e.type == 3));
        assertTrue(updateEvents.stream().anyMatch(e -> e.type == 3));
    }

    @Test
    public void tokenCategoriesInviteCodeShareUrl() throws Exception {
        login("demo", "123456");
        TokenHelper.getInstance().refreshToken();
        await(() -> SPTools.getEditor().getString("JwtToken", null) != null);
        assertEquals(3, SPTools.getEditor().getString("JwtToken", null).split("\\.").length);

        CategoryHelper.getInstance().refreshCategories();
        await(() -> CategoryHelper.getInstance().getSavedCategories() != null);
        RespCategory movies = CategoryHelper.getInstance().findByName("电影");
        assertNotNull(movies);

        BirdFormatUtils.fetchInviteCode();
        await(() -> "DEMO01".equals(SPTools.getEditor().getString(SPConst.inviteCodeKey, null)));

        AtomicReference<String> shortUrl = new AtomicReference<>();
        ShareProxyUtils.getInstance(GlobalApp.getContext()).convertUrl("看片 http://example.invalid/movie/1", shortUrl::set);
        await(() -> shortUrl.get() != null);
        assertTrue(shortUrl.get().contains(server.getBaseUrl() + "/s/"));
    }
}
