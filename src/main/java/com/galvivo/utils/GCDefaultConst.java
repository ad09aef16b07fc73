/*
 * Holds the built-in defaults the app falls back on: fixed strings, URLs, JSON snippets, small
 * lists and a cached layout-style switch. JSON defaults are kept as strings and parsed through
 * GsonHelper on every getter call, and list getters build a new list each time, so every caller
 * gets its own object to change freely. Several fields are built from ApiDnsManager hosts and from
 * GlobalApp's context during class initialization, so their values are fixed when this class is
 * first touched.
 */
package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.global.GlobalConfig;
import com.galvivo.net.ApiDnsManager;
import com.galvivo.net.data.ConfigDownloadBt;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.net.data.UserConsumeModel;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.net.data.WebSearchEngine;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class GCDefaultConst {
    public static String encodedValue = "WyAiPD4KOyRdaHR0cDovLyhbXiAmXiImXjwmXj4mXgomXjsmXiRdKj8pWyAiPD4KOyRdfFsgIjw+CjskXWh0dHBzOi8vKFteICZeIiZePCZePiZeCiZeOyZeJF0qPylbICI8Pgo7JF18WyAiPD4KOyRdZnRwOi8vKFteICZeIiZePCZePiZeCiZeOyZeJF0qPylbICI8Pgo7JF18WyAiPD4KOyRdbWFnbmV0OihbXiAmXiImXjwmXj4mXgomXjsmXiRdKj8pWyAiPD4KOyRdfFsgIjw+CjskXXRodW5kZXI6Ly8oW14gJl4iJl48Jl4+Jl4KJl47Jl4kXSo/KVsgIjw+CjskXXxbICI8Pgo7JF1lZDJrOi8vKFteICZeIiZePCZePiZeCiZeOyZeJF0qPylbICI8Pgo7JF0=";

    /**
     * -1 means the style hasn't been read yet; isHorizontalStyle fills it and keeps it for the
     * rest of the process.
     */
    private static int cachedAppStyle = -1;
    public static String placeholder = "";
    public static int defaultFlag = 0;

    public static int bufferSize = 64000;

    /**
     * Computed once when the class loads, so a later change to ApiDnsManager's host is not
     * reflected here; the same holds for p2pDomain and dnsHostsJson.
     */
    public static String userRoleUrl = ApiDnsManager.getApiHost() + "/static/user_role_v2.html";

    //默认下载地址
    public static String downloadBaseUrl = "http://download.example:8081/";

    //bt tracker url
    public static String trackerUrls = "http://tk1.example:8160/announce|udp://tk1.example:8160/announce|http://tk2.example:8160/announce|udp://tk2.example:8160/announce";

    public static String defaultDialogConfig = "{\"dialogContent\":\"官方提示\",\"dialogTitle\":\"提示\",\"dialogOpen\":0,\"dialogType\":0,\"btnUrl\":\"./static/index.html\",\"btnText\":\"点击邀请\"}";
    /**
     * getUserLevels parses this string on each call, so editing it changes the levels every caller
     * sees; for example, the third entry gives roleType 2, limit 200 and signReward 20.
     */
    public static String userLevelsJson = "[{\"name\":\"初级会员\",\"roleType\":0,\"limit\":10,\"signReward\":4},{\"name\":\"中级会员\",\"roleType\":1,\"limit\":100,\"signReward\":8},{\"name\":\"终极会员\",\"roleType\":2,\"limit\":200,\"signReward\":20}]";
    public static String userConsumeJson = "{ \"normalPlay\": 1, \"normalDownload\": 1, \"vipPlay\": 2, \"vipDownload\": 2 }";
    // 接口缓存时间(秒)
    public static int API_CACHE_TIME = 60;
    // cvod 链接的默认域名
    public static String p2pDomain = ApiDnsManager.getApiHost() + "/";
    /**
     * Wraps the single web host in a JSON array string, so host h becomes ["h"], which getDnsHosts
     * parses back into a one-element list.
     */
    public static String dnsHostsJson = "[\"" + ApiDnsManager.getWebHost() + "\"]";

    /**
     * Evaluated during class initialization by dereferencing GlobalApp.getContext(), so
     * GlobalApp.setContext must have run before this class is first used.
     */
    public static boolean isPlayerApp = TextUtils.equals(GlobalApp.getContext().getPackageName(), "com.galvivo.player");

    /**
     * Every entry passes the same trailing arguments, "" and 1.
     */
    public static List<WebsiteInfo> getDefaultWebsites() {
        List<WebsiteInfo> sites = new ArrayList<>();
        sites.add(new WebsiteInfo("百度", "http://www.baidu.com", "", 1));
        sites.add(new WebsiteInfo("电影天堂", "https://www.dy2018.com", "", 1));
        sites.add(new WebsiteInfo("BT站", "https://btstation.com/", "", 1));
        sites.add(new WebsiteInfo("磁力猫", "https://www.cilimao.cc/", "", 1));
        sites.add(new WebsiteInfo("种子猫", "http://www.zhongzimao.com/", "", 1));
        sites.add(new WebsiteInfo("BT蚂蚁", "http://www.bteat.com", "", 1));
        sites.add(new WebsiteInfo("Cili5", "https://2.cilimm.com/", "", 1));
        sites.add(new WebsiteInfo("Monova", "https://monova.org/", "", 1));
        return sites;
    }

    public static List<HomeTabs> getHomeTabs() {
        // Tab order in this array becomes the order of the returned list; tags such as f0 and f3
        // are passed through as plain strings.
        String json = "[{\"name\":\"首页\",\"tag\":\"f0\",\"enable\":true},{\"name\":\"会员\",\"tag\":\"f3\",\"enable\":true},{\"name\":\"发现\",\"tag\":\"f7\",\"enable\":true},{\"name\":\"个人\",\"tag\":\"f1\",\"enable\":true}]";
        return GsonHelper.getInstance().fromJsonArray(json, HomeTabs.class);
    }

    public static List<WebSearchEngine> getWebSearchEngines() {
        List<WebSearchEngine> engines = new ArrayList<>();
        engines.add(new WebSearchEngine("BT蚂蚁", "http://www.bteat.com/search/{keyword}-first-asc-1", "", 1));
        engines.add(new WebSearchEngine("宅男BT", "http://zhainanbt.co/{keyword}/1-0-0.html", "", 1));
        engines.add(new WebSearchEngine("百度", "https://www.baidu.com/s?wd={keyword}", "", 1));
        // Marks the first engine as the preselected one; the other two keep whatever
        // WebSearchEngine's constructor sets.
        engines.get(0).setSelected(1);
        return engines;
    }

    public static List<String> getHotKeywords() {
        List<String> keywords = new ArrayList<>();
        keywords.add("流浪星球");
        keywords.add("风驰人生");
        keywords.add("激情片");
        keywords.add("日韩电影");
        return keywords;
    }

    public static List<String> getMovieCategories() {
        List<String> categories = new ArrayList<>();
        categories.add("会员");
        categories.add("动作片");
        categories.add("喜剧片");
        categories.add("爱情片");
        return categories;
    }

    public static List<Short> getPorts() {
        List<Short> ports = new ArrayList<>();
        // Each port is below 32767, the largest short, so the casts keep the values unchanged.
        ports.add((short) 8777);
        ports.add((short) 7010);
        ports.add((short) 7020);
        return ports;
    }

    public static boolean isHorizontalStyle() {
        if (cachedAppStyle == -1) {
            // The first call reads "config.app.style" from GlobalConfig; only when that is absent
            // (-1) does BuildConfig.sentinelValue supply the value.
            cachedAppStyle = GlobalConfig.getInstance().getInt("config.app.style", -1);
        }

        if (cachedAppStyle == -1) {
            cachedAppStyle = com.galvivo.config.BuildConfig.sentinelValue;
        }

        // Only style 1 counts as horizontal, so a stored 0 or 2 gives false; once a value other
        // than -1 is cached, later calls skip both lookups.
        return cachedAppStyle == 1;
    }

    /**
     * Grids take two columns in the horizontal style (wider cards), three otherwise.
     */
    public static boolean useTwoColumns() {
        return isHorizontalStyle();
    }

    public static List<UserLevelsModel> getUserLevels() {
        // Reads userLevelsJson at call time, so if that field is reassigned, the change takes
        // effect on the next call.
        return GsonHelper.getInstance().fromJsonArray(userLevelsJson, UserLevelsModel.class);
    }

    public static UserConsumeModel getUserConsumeModel() {
        return GsonHelper.getInstance().fromJson(userConsumeJson, UserConsumeModel.class);
    }

    public static List<String> getDnsHosts() {
        return GsonHelper.getInstance().fromJsonArray(dnsHostsJson, String.class);
    }

    public static ConfigDownloadBt getDownloadBtConfig() {
        ConfigDownloadBt config = new ConfigDownloadBt();
        // Fixed defaults for the BT download config; 10 * 1024 gives a minimum size of 10240.
        config.setMinSize(10 * 1024);
        config.setPlayTime(60);
        config.setTorrentTime(30);
        config.setThunderEnable(true);
        config.setPriorityPlay(0);
        return config;
    }
}
