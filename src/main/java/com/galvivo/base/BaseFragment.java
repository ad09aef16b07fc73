/*
 * Base fragment that inflates the subclass layout once and reuses that view when the fragment's
 * view is recreated. initViews runs after each onViewCreated. getContext returns the hosting
 * activity, and onDestroy hands the fragment to the leak watcher set up by BaseApplication.
 */
package com.galvivo.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.utils.GlobalApp;

public abstract class BaseFragment extends Fragment {

    protected View rootView;

    protected int density = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Example: with a density of 2.75, (int)(2.75 * 1 + 0.5) gives 3.
        density = dp(getContext(), 1);
        // Once inflated, rootView is returned on every later call, so initViews runs again on the
        // same view rather than a fresh one.
        if(rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
        }
        return rootView;
    }

    /**
     * 布局
     */
    protected abstract int getLayoutResId();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * 初始化View
     */
    protected abstract void initViews();

    public View getRootView()
    {
        return rootView;
    }

    /**
     * 下拉刷新 回调
     */
    public void onRefresh() {

    }

    /**
     * 加载更多
     */
    public void onLoadData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public Context getContext() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

    public static int dp(Context context, int value) {
        // Adding 0.5 before truncation rounds positive results to the nearest integer, for example
        // 1.5 * 3 + 0.5 = 5.0 gives 5.
        return (int) (context.getResources().getDisplayMetrics().density
                * value + 0.5f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 内存泄露检查
        GlobalApp.getRefWatcher().watch(this);
    }
}
