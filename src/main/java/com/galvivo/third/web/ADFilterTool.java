/*
 * Builds a list of URL fragments from a built-in string array resource plus the URLs in
 * ConfigWebBlockConfig, and matches request URLs against it. It also hides page elements by id by
 * running injected javascript in a HiveWebView. blockUrls is static and is filled only by the
 * first instance constructed, so every later instance reuses that list, while blockConfig is
 * loaded again per instance and drives the element hiding.
 */
package com.galvivo.third.web;

import android.content.res.Resources;
import android.text.TextUtils;

import com.galvivo.config.ConfigWebBlockConfig;
import com.galvivo.third.R;
import com.galvivo.utils.GlobalApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告过滤工具类
 */
public class ADFilterTool {
    private ConfigWebBlockConfig blockConfig;
    /**
     * Shared by all instances; once filled it is never rebuilt, so config URLs loaded by later
     * constructions are not added.
     */
    private static List<String> blockUrls;

    private static ADFilterTool instance;

    /**
     * Creates the single instance on first call, which also fills blockUrls if no instance has
     * done so yet.
     */
    public static ADFilterTool getInstance() {
        if (instance == null) {
            instance = new ADFilterTool();
        }
        return instance;
    }

    public ADFilterTool() {
        Resources resources = GlobalApp.getResources();
        blockConfig = ConfigWebBlockConfig.load();

        if (blockUrls == null) {
            blockUrls = new ArrayList<>();
            // 第一步：添加内置过滤规则
            for (String url : resources.getStringArray(R.array.adBlockUrl)) {
                // 添加广告域名黑名单
                blockUrls.add(url);
            }
            // 第二步：添加更新的广告过滤规则
            if (blockConfig != null && blockConfig.getUrls() != null) {
                List<String> urls = blockConfig.getUrls();

                if (urls != null) {
                    for (String url : urls) {
                        // 添加广告域名黑名单
                        if (!TextUtils.isEmpty(url)) {
                            blockUrls.add(url);
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否是广告链接，如果是，则主框架进行拦截
     */
    public boolean isBlockedUrl(String url) {
        for (String url2 : blockUrls) {
            if (url.contains(url2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 页面加载完成后，清除广告
     */
    public void hideBlockedElements(HiveWebView webView) {
        if (blockConfig == null || blockConfig.getIds() == null) {
            return;
        }
        for (int i = 0; i < blockConfig.getIds().size(); i++) {
            if (!TextUtils.isEmpty(blockConfig.getIds().get(i))) {
                // Each non-empty id is quoted by toJsString so it stays one string literal inside
                // the script, and each id costs one loadUrl call.
                webView.loadUrl("javascript:" + "document.getElementById(" + toJsString(blockConfig.getIds().get(i)) + ").style.display=\"none\"");
            }
        }
    }

    /**
     * 将文本转换为JavaScript字符串字面量
     */
    private static String toJsString(String value) {
        // Capacity covers the characters plus two quotes; escaped characters grow past that, which
        // StringBuilder handles.
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        sb.append('"');
        return sb.toString();
    }
}
