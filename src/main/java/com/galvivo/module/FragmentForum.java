/*
 * Hosts the forum as a web page inside a tab. initViews builds the view holder, makes sure a chat
 * token is in place and loads the configured forum URL. Back handling and activity results are
 * routed to the web view.
 */
package com.galvivo.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvivo.ActivityTab;
import com.galvivo.TabHelper;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.event.TabEvent;
import com.galvivo.net.data.ConfigBbsSetting;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.TokenHelper;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.views.BirdWebView;

public class FragmentForum extends BaseFragment implements
        ITabFragment {

	private ViewHolder viewHolder;

	@Override
	public boolean isCacheable() {
		// Returns true only when the web view has history and goBackIfPossible reports success;
		// otherwise false.
		if (viewHolder.webView.hasHistoryBack()) {
			return viewHolder.webView.goBackIfPossible();
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also handed to the web view's own handler.
		viewHolder.webView.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getActivity() instanceof ActivityTab) {
			view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight());
		}
	}

	@Override
	protected void initViews() {
		viewHolder = new ViewHolder(getView());
		// If pushing the current token to chat fails, a token refresh is requested before the page
		// loads.
		if (!TokenHelper.getInstance().pushTokenToChat()) {
			TokenHelper.getInstance().refreshToken();
		}
		viewHolder.webView.loadPage(ConfigBbsSetting.loadConfig().getApiUrl());
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_forum;
	}

	static class ViewHolder {

		BirdWebView webView;

		ViewHolder(View view) {
			webView = view.findViewById(R.id.web_view);
		}

	}

	@Override
	public void onTabEvent(TabEvent event) {

	}

	@Override
	public void onUserEvent(UserEvent event) {

	}
}
