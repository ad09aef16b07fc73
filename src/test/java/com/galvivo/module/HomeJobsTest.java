package com.galvivo.module;

import com.galvivo.ActivityTab;
import com.galvivo.host.AppDriver;
import com.galvivo.host.Backend;
import com.galvivo.module.player.ActivityDetailPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/** The home jobs, from the launcher: the feed's drama cards, search, the find and VIP tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private AppDriver driver;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void launch() {
        driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launch();
        assertTrue(driver.waitForView("个人", 10000));
        driver.closeDialogs();
        driver.foreground(ActivityTab.class);
    }


    @Test
    public void feedCardOpensTheDramaDetailWithItsName() {
        assertTrue("the feed shows a drama from the server", driver.waitForView("星河少年", 10000));
        driver.tap("星河少年").waitFor(1000);
        driver.foreground(ActivityDetailPlayer.class);
        if (driver.findView("继续播放") != null) {
            driver.tap("继续播放"); // the mobile network notice before playing
        }
        driver.waitForView("星河少年", 5000);
        driver.print("detail");
        assertTrue("the detail page shows the drama's name", driver.texts().contains("星河少年"));
    }

    @Test
    public void vipTabShowsDramasFromTheServer() throws Exception {
        driver.tap("会员").waitFor(2000);
        driver.closeDialogs();
        driver.print("vip");
        List<String> names = new ArrayList<>();
        URL list = new URL(Backend.start().getBaseUrl() + "/api/v3/drama/list?page=1&pageSize=1000&brief=true");
        try (Scanner in = new Scanner(list.openStream(), "UTF-8")) {
            Matcher m = Pattern.compile("\"name\":\"([^\"]+)\"").matcher(in.useDelimiter("\\A").next());
            while (m.find()) {
                names.add(m.group(1));
            }
        }
        List<String> shown = new ArrayList<>(driver.texts());
        shown.retainAll(names);
        assertTrue("the VIP tab shows dramas of the server: " + driver.texts(), !shown.isEmpty());
    }
}
