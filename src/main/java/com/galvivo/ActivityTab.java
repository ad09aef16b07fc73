package com.galvivo;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.adv.views.AdvNotificationHelper;
import com.galvivo.base.BaseFragment;
import com.galvivo.base.BaseFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.event.TabColorChangeEvent;
import com.galvivo.event.TabEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.ActivityScreenLock;
import com.galvivo.module.BirdActivityCallbacks;
import com.galvivo.module.ITabFragment;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.event.NetExceptionEvent;
import com.galvivo.third.screen_lock.ScreenLockService;
import com.galvivo.update.UpdateHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.BirdCountHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.SPTools;
import com.galvivo.utils.SchemaCenter;
import com.galvivo.utils.bar.ImmersionBar;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.DialogDailySign;
import com.galvivo.views.TabButtonLayout;
import com.galvivo.views.TipsDialog;
import com.galvivo.views.widgets.CommonToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main tabbed screen. Each TabButtonLayout in the tab bar is tied by its view tag to one
 * BaseFragment. Selecting a tab hides the current fragment and shows the selected one, so
 * fragments are kept, not replaced.
 */
public class ActivityTab extends BaseFragmentActivity implements TabButtonLayout.OnTabSelectedListener {
    /**
     * Tags of fragments this instance added to the FragmentManager. They are saved in
     * onSaveInstanceState so the next instance can find and remove them.
     */
    private HashSet<String> fragmentTags = new HashSet<>();
    private Map<String, BaseFragment> fragments = new HashMap<String, BaseFragment>();
    private BaseFragment currentFragment;
    private ViewHolder viewHolder;
    /**
     * Overwritten in initView by TabHelper.getDefaultTag() before any tab is shown.
     */
    private String currentTag = "f0";
    private long lastBackPressTime;
    private ImmersionBar immersionBar;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityTab.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }

    /**
     * Only a bundle written by onSaveInstanceState carries destroyTag. The fragments the framework
     * restored under the saved tags are each removed in their own commit, so the tabs can add
     * fresh instances under the same tags.
     */
    protected void restoreFragmentState(Bundle savedInstanceState) {
        DLog.d("removeSavedState=1");
        if (savedInstanceState != null && savedInstanceState
                .getBoolean("destroyTag", false)) {
            DLog.d("removeSavedState=2");
            // Remove the fragments restored from the saved state; the tabs re-add their own
            fragmentTags = (HashSet<String>) savedInstanceState.getSerializable("fragmentTags");
            for (String s : fragmentTags) {
                DLog.d("removeSavedState tag=" + s);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(s);
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                } else {
                    DLog.d(s + " fragment is null!");
                }
            }
        }
        // Cleared on every start, so the set lists only fragments added by this instance.
        fragmentTags.clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SchemaCenter.handleSchema(this, intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs before any tab fragment is added, so the removals are queued ahead of the new adds
        // that reuse the same tags.
        restoreFragmentState(savedInstanceState);
        DownloadPlayerCenter.scheduleTaskCleanup();
        EventBus.getDefault().register(this);

        viewHolder = new ViewHolder(this);

        UpdateHelper.getInstance().checkUpdate(false);

        // 初始化锁屏
        if (GlobalConfig.getInstance().getBoolean("config.app.screenlock", false)) {
            ScreenLockService.setLockActivity(ActivityScreenLock.class);
        }
        TipsDialog.showIfNeeded(this);


        // The tab buttons must exist before bindTabListeners walks the children to create their
        // fragments.
        TabHelper.initTabs(viewHolder.tabsLayout);
        bindTabListeners();

        currentTag = TabHelper.getDefaultTag();
        // currentFragment already points at the default fragment, so selectTab hides it and shows
        // it again in one transaction. The show comes last, so it ends up visible.
        currentFragment = fragments.get(currentTag);
        selectTab(currentTag);
        DialogDailySign.showIfNotVip(this);
        BirdFormatUtils.fetchInviteCode();
        TaskHelper.getInstance().refreshTaskList();
        AdvNotificationHelper.getInstance().init(this);

        // Handles the launch intent; later intents arrive through onNewIntent.
        SchemaCenter.handleSchema(this, getIntent());
        ClipboardManager cm = (ClipboardManager) GlobalApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.addPrimaryClipChangedListener(new BirdActivityCallbacks());
    }

    @Override
    public void setStatusBar(Context context) {
        super.setStatusBar(context);
        immersionBar = ImmersionBar.with(this);
        immersionBar.setDarkFont(true);
        immersionBar.init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        AdvInterstitialDialog.showInterstitial(this, 0);
    }

    @Subscribe
    public void onNetExceptionEvent(NetExceptionEvent event) {
        // A 401 from the network layer triggers a fresh login by uncode.
        if (event.getCode() == 401) {
            UserProvider.getInstance().requestLoginByUncode(CommonUtils.getUncode(), false, null);
        }
    }

    /**
     * Only TabButtonLayout children count. A fragment is created once per tag, and an existing
     * entry is kept if this runs again.
     */
    private void bindTabListeners() {
        for (int i = 0; i < viewHolder.tabsLayout.getChildCount(); ++i) {
            View view = viewHolder.tabsLayout.getChildAt(i);
            if (view instanceof TabButtonLayout) {
                String tag = (String) view.getTag();
                if (fragments.get(tag) == null) {
                    fragments.put(tag, TabHelper.createFragment((String) view.getTag(),
                            ((TabButtonLayout) view).getPluginName(),
                            ((TabButtonLayout) view).getPluginViewClassName()));
                }
                ((TabButtonLayout) view).setOnTabSelectedListener(this);
            }
        }
    }


    @Override
    public boolean onTabSelected(TabButtonLayout tabButtonLayout) {
        selectTab((String) tabButtonLayout.getTag());
        return true;
    }

    /**
     * The buttons are updated and the fragment is added before the hide/show transaction. The
     * outgoing fragment gets onRefresh, and the incoming one gets onLoadData on every selection,
     * even when the same tab is chosen again.
     */
    public void selectTab(String tag) {
        deselectAllTabs();
        selectTabButton(tag);

        addFragment(tag);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (currentFragment != null) {
            ft.hide(currentFragment);
            currentFragment.onRefresh();
        }

        // With no fragment for the tag, the hide is never committed and currentFragment stays
        // unchanged, even though the button is already shown as selected.
        if (fragments.get(tag) == null) {
            return;
        }
        ft.show(fragments.get(tag));
        ft.commit();

        currentFragment = fragments.get(tag);

        if (currentFragment != null) {
            currentFragment.onLoadData();
        }
    }

    /**
     * Adds the fragment into layout_content under its tag only once, and records the tag for state
     * saving. The transaction is committed even when it holds nothing.
     */
    private void addFragment(String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragments.get(tag) == null) return;
        if (!fragments.get(tag).isAdded()) {
            fragmentTags.add(tag);
            ft.add(R.id.layout_content, fragments.get(tag), tag);
        }
        ft.commit();
    }

    private void deselectAllTabs() {
        for (int i = 0; i < viewHolder.tabsLayout.getChildCount(); ++i) {
            View view = viewHolder.tabsLayout.getChildAt(i);
            if (view instanceof TabButtonLayout) {
                view.setSelected(false);
            }
        }
    }

    /**
     * Stops at the first child whose tag matches. A null tag throws here.
     */
    private void selectTabButton(String tag) {
        for (int i = 0; i < viewHolder.tabsLayout.getChildCount(); ++i) {
            View view = viewHolder.tabsLayout.getChildAt(i);
            if (tag.equals(view.getTag())) {
                view.setSelected(true);
                return;
            }
        }
    }

    /**
     * Type 0 switches to the tab whose tag is in event.data. Every event, of any type, is then
     * passed to all ITabFragments, hidden ones included.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(TabEvent event) {
        if (event.type == 0) {
            selectTab((String) event.data);
        }

        for (String key : fragments.keySet()) {
            BaseFragment f = fragments.get(key);
            if (f instanceof ITabFragment) {
                ((ITabFragment) f).onTabEvent(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        for (String key : fragments.keySet()) {
            BaseFragment f = fragments.get(key);
            if (f instanceof ITabFragment) {
                ((ITabFragment) f).onUserEvent(event);
            }
        }

        // Type 1 reloads the invite code, counts and task list. Types 3 and 5 clear the stored
        // invite code before refreshing counts and the task list.
        if (event.type == 1) {
            BirdFormatUtils.fetchInviteCode();
            BirdCountHelper.refreshCounts();
            TaskHelper.getInstance().refreshTaskList();
        }

        if (event.type == 5 || event.type == 3) {
            SPTools.getEditor().putString(SPConst.inviteCodeKey, "");
            BirdCountHelper.refreshCounts();
            TaskHelper.getInstance().refreshTaskList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        SchemaCenter.startDownloadWithConfirm(this, event.data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabColorChangeEvent(TabColorChangeEvent event) {

    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the bundle as written by this activity, which restoreFragmentState checks before
        // removing fragments.
        outState.putBoolean("destroyTag", true);
        outState.putSerializable("fragmentTags", fragmentTags);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the status bar and portrait shows it. Any other orientation leaves the
        // flags unchanged.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewHolder.rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewHolder.rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // immersionBar is created in setStatusBar.
        immersionBar.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat while the key is held, so holding back cannot
        // count as the second press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A cacheable ITabFragment keeps the press from being treated as an exit attempt.
            if (currentFragment != null && currentFragment instanceof ITabFragment
                    && ((ITabFragment) currentFragment).isCacheable()) {
                // process by fragment
                return false;
            }

            // While TipsDialog is in state 1, back is consumed and does nothing.
            if (TipsDialog.getState() == 1) {
                return true;
            }

            exitApp();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the visible fragment receives results.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Exits on a second press within 2000 ms. lastBackPressTime starts at 0, so the first press
     * always shows the toast. For example, presses at t=0 and t=1500 finish the activity, while
     * presses at t=0 and t=2500 show the toast twice.
     */
    public void exitApp() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            CommonToast.showToast(getString(R.string.sys_toast_exit_waring));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    static class ViewHolder {
        FrameLayout contentLayout;
        LinearLayout tabsLayout;
        RelativeLayout rootLayout;

        ViewHolder(ActivityTab activity) {
            contentLayout = activity.findViewById(R.id.layout_content);
            tabsLayout = activity.findViewById(R.id.layout_tabs);
            rootLayout = activity.findViewById(R.id.layout_root);
        }
    }

}
