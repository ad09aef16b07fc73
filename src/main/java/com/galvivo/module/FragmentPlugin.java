/*
 * Shows a view supplied by a plugin inside this fragment, taking the plugin name and view name
 * from its arguments. initViews shows the loading state and starts a background thread that runs
 * run, which polls loadPluginView until it yields a view or the tries run out. A found view is
 * signalled through the work handler as an empty message, and handleWorkMessage then attaches it
 * to the content layout or shows the error state. pluginView is shared by both threads and, once
 * non-null, is never reassigned, so a later run finds it set and signals at once.
 */
package com.galvivo.module;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IRepluginProvider;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.StatefulLayout;

/**
 * 用于插件视图的Fragment容器显示
 */
public class FragmentPlugin extends BaseFragment implements WorkHandler.IWorkHandler, Runnable {

    private String pluginName = null;
    private String pluginViewName = null;
    /**
     * Number of load attempts; with a 500 ms pause after each failed one, a plugin that never
     * yields a view is polled for about 5 seconds (10 × 500 ms) before the thread ends.
     */
    private int maxRetries = 10;
    private WorkHandler workHandler;
    private View pluginView = null;
    private ViewHolder viewHolder;

    @Override
    protected void initViews() {
        workHandler = new WorkHandler(this);
        viewHolder = new ViewHolder(getView());
        pluginName = getArguments().getString("fragment_plugin_name");
        pluginViewName = getArguments().getString("fragment_plugin_view_name");

        // The loading state stays until handleWorkMessage replaces it.
        viewHolder.stateLayout.showLoading();
        new Thread(this).start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main_plugin;
    }

    @Override
    public void handleWorkMessage(Message message) {
        // A view already in the content layout (the view was created again over the kept root)
        // only shows the content; a view with another parent cannot be added, so that case shows
        // the error state.
        if (pluginView != null && pluginView.getParent() == viewHolder.contentLayout) {
            viewHolder.stateLayout.showContent();
        } else if (pluginView != null && pluginView.getParent() == null) {
            viewHolder.stateLayout.showContent();
            viewHolder.contentLayout.addView(pluginView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            viewHolder.stateLayout.showError();
        }
    }

    @Override
    public void run() {
        // 重试加载插件视图，每次失败后等待500ms
        try {
            for (int i = 0; i < maxRetries; i++) {
                // A view kept from an earlier run is signalled again without loading it again.
                if (pluginView == null) {
                    pluginView = loadPluginView();
                    DLog.log("加载插件：" + pluginName + " 第" + i + "次");
                    if (pluginView != null) {
                        workHandler.sendEmptyMessage(-1);
                        break;
                    } else {
                        // An interrupt during this pause throws, lands in the catch below and ends
                        // the retries without any message.
                        Thread.sleep(500);
                    }
                } else {
                    workHandler.sendEmptyMessage(-1);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 加载插件布局
     */
    private View loadPluginView() {
        IRepluginProvider repluginProvider = ComponentManager.getInstance()
                .getProvider(IRepluginProvider.class);
        if (pluginView == null && repluginProvider != null) {
            // Preload is requested on every attempt; the view is fetched only once the plugin
            // reports both installed and loaded, otherwise null comes back and run tries again.
            repluginProvider.preloadPlugin(pluginName);

            if (repluginProvider.isPluginInstalled(pluginName)
                    && repluginProvider.isPluginLoaded(pluginName)) {
                pluginView = repluginProvider.getPluginView(pluginName, pluginViewName);
            }
            return pluginView;
        }
        return null;
    }

    static class ViewHolder {
        FrameLayout contentLayout;
        StatefulLayout stateLayout;

        ViewHolder(View view) {
            contentLayout = view.findViewById(R.id.layout_content);
            stateLayout = view.findViewById(R.id.layout_plugin_state);
        }
    }
}
