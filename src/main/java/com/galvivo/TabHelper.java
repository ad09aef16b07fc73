package com.galvivo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.event.TabEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.FragmentForum;
import com.galvivo.module.FragmentListPlayer;
import com.galvivo.module.FragmentLiveHost;
import com.galvivo.module.FragmentMember;
import com.galvivo.module.FragmentPersonal;
import com.galvivo.module.FragmentPlanet;
import com.galvivo.module.FragmentPlugin;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.FragmentVips;
import com.galvivo.module.FragmentWebHome;
import com.galvivo.module.find.FragmentFindHost;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.views.TabButtonLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页tab：tab列表来自配置 "config.home.tabs"（默认 GCDefaultConst.getHomeTabs()）。
 * enable 的tab进入底部tab栏，open 的tab作为功能入口（FunctionsLayout）。
 * f0 首页，f1 个人，f2 浏览器，f3 会员，f4 论坛，f5 星球，f6 短视频，f7 发现，f8 直播，f9 任务，f10 邀请，其余为插件tab。
 */
public class TabHelper {
    public static final String CONFIG_KEY = "config.home.tabs";

    private static List<HomeTabs> getTabs() {
        List<HomeTabs> tabs = GlobalConfig.getInstance().getList(CONFIG_KEY, HomeTabs.class, null);
        return tabs != null ? tabs : GCDefaultConst.getHomeTabs();
    }

    /**
     * 底部tab栏显示的tab
     */
    private static List<HomeTabs> getBarTabs() {
        List<HomeTabs> result = new ArrayList<>();
        for (HomeTabs tab : getTabs()) {
            if (tab.getEnable()) {
                result.add(tab);
            }
        }
        return result;
    }

    /**
     * 功能入口tab
     */
    public static List<HomeTabs> getFunctionTabs() {
        List<HomeTabs> result = new ArrayList<>();
        for (HomeTabs tab : getTabs()) {
            if (tab.getOpen()) {
                result.add(tab);
            }
        }
        return result;
    }

    /**
     * 为每个tab在tab栏中加入一个TabButtonLayout，view tag 为tab的tag
     */
    public static void initTabs(LinearLayout tabsLayout) {
        tabsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(tabsLayout.getContext());
        for (HomeTabs tab : getBarTabs()) {
            TabButtonLayout button = (TabButtonLayout) inflater.inflate(R.layout.tab_button_item, tabsLayout, false);
            button.setTag(tab.getTag());
            button.setPlugin(tab.getPlugin(), tab.getView());
            ((TextView) button.findViewById(R.id.tv_tab_name)).setText(tab.getName());
            ((ImageView) button.findViewById(R.id.iv_tab_icon)).setImageResource(getIconRes(tab.getTag()));
            tabsLayout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public static String getDefaultTag() {
        List<HomeTabs> tabs = getBarTabs();
        return tabs.isEmpty() ? "f0" : tabs.get(0).getTag();
    }

    public static BaseFragment createFragment(String tag, String pluginName, String pluginViewClassName) {
        if ("f0".equals(tag)) {
            return new FragmentHomeHost();
        }
        if ("f1".equals(tag)) {
            return new FragmentPersonal();
        }
        if ("f3".equals(tag)) {
            return new FragmentVips();
        }
        if ("f7".equals(tag)) {
            return new FragmentFindHost();
        }
        if ("f8".equals(tag)) {
            return new FragmentLiveHost();
        }
        if ("f2".equals(tag)) {
            return new FragmentWebHome();
        }
        if ("f4".equals(tag)) {
            return new FragmentForum();
        }
        if ("f5".equals(tag)) {
            return new FragmentPlanet();
        }
        if ("f6".equals(tag)) {
            return new FragmentListPlayer();
        }
        if ("f9".equals(tag)) {
            return new FragmentTaskCenter();
        }
        if ("f10".equals(tag)) {
            return new FragmentMember();
        }
        FragmentPlugin fragment = new FragmentPlugin();
        Bundle args = new Bundle();
        args.putString("fragment_plugin_name", pluginName);
        args.putString("fragment_plugin_view_name", pluginViewClassName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 切换到指定tab（ActivityTab 处理）
     */
    public static void switchTab(String tag) {
        TabEvent event = new TabEvent(0);
        event.data = tag;
        EventBus.getDefault().post(event);
    }

    public static int getTabBarHeight() {
        return GlobalApp.getResources().getDimensionPixelSize(R.dimen.tab_bar_height);
    }

    public static int getTabHeight() {
        return getTabBarHeight();
    }

    public static int getIconRes(String tag) {
        if ("f0".equals(tag)) {
            return R.drawable.shell_tab_icon_home;
        }
        if ("f1".equals(tag)) {
            return R.drawable.shell_tab_icon_personal;
        }
        if ("f3".equals(tag)) {
            return R.drawable.shell_tab_icon_vip;
        }
        if ("f7".equals(tag)) {
            return R.drawable.shell_tab_icon_find;
        }
        if ("f8".equals(tag)) {
            return R.drawable.shell_tab_icon_live;
        }
        return R.drawable.shell_tab_icon_plugin;
    }
}
