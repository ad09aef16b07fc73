/*
 * Web home tab: a layout of website and favorite entries plus a history button. Tapping a site or
 * favorite opens ActivityWeb with its URL, and the history button opens ActivityWebHistory.
 * Favorites and time views are reloaded on every resume and on every hide or show change, and the
 * fragment reports itself as not cacheable; the tab and user event callbacks do nothing.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.ActivityTab;
import com.galvivo.TabHelper;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.card.WebGridCardImpl;
import com.galvivo.db.WebFavorite;
import com.galvivo.event.TabEvent;
import com.galvivo.module.web.ActivityWeb;
import com.galvivo.module.web.ActivityWebHistory;
import com.galvivo.module.web.WebHomeLayout;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;

public class FragmentWebHome extends BaseFragment implements View.OnClickListener, WebGridCardImpl.OnItemClickListener, ITabFragment {

    private ViewHolder viewHolder;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inside ActivityTab the root is padded by the status bar height on top and the tab bar
        // height below, so the content sits between them.
        if (getActivity() instanceof ActivityTab) {
            view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight());
        }
    }

    @Override
    protected void initViews() {
        viewHolder = new ViewHolder(getRootView());
        // The fragment itself handles both item clicks and the history click.
        viewHolder.homeLayout.setOnItemClickListener(this);
        viewHolder.historyButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_web_home;
    }

    @Override
    public void onTabEvent(TabEvent event) {

    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void onWebsiteClick(WebsiteInfo websiteInfo) {
        ActivityWeb.startWithUrl(getActivity(), websiteInfo.getUrl());
    }

    @Override
    public void onFavoriteClick(WebFavorite webFavorite) {
        ActivityWeb.startWithUrl(getActivity(), webFavorite.getSiteUrl());
    }

    @Override
    public void onClick(View v) {
        // Only the history button is handled; other ids fall through with no action.
        switch (v.getId()) {
            case R.id.iv_history:
                ActivityWebHistory.start(getActivity());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewHolder is set in initViews, which must have run before resume.
        viewHolder.homeLayout.loadFavorites();
        viewHolder.homeLayout.refreshTimeViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The reload runs for both hiding and showing, since the hidden flag is not checked.
        viewHolder.homeLayout.loadFavorites();
        viewHolder.homeLayout.refreshTimeViews();
    }

    @Override
    public void onUserEvent(UserEvent userEvent) {

    }

    static class ViewHolder {

        ImageView historyButton;
        WebHomeLayout homeLayout;

        ViewHolder(View view) {
            historyButton = view.findViewById(R.id.iv_history);
            homeLayout = view.findViewById(R.id.layout_home);
        }
    }
}
