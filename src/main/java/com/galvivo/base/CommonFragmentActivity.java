/*
 * Shows one fragment, named in intent extras, inside an activity that closes on swipe. The static
 * start methods copy the caller's bundle into an intent and add the fragment class name, plus a
 * plugin name for plugin pages. initView reads these back and either creates the class by
 * reflection or asks the plugin provider for a view or fragment. All intent extras, the two name
 * keys included, become the fragment's arguments.
 */
package com.galvivo.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IRepluginProvider;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.CommonToast;

public class CommonFragmentActivity extends SwipeFragmentActivity {
    static class ViewHolder {
        RelativeLayout contentLayout;

        ViewHolder(CommonFragmentActivity activity) {
            contentLayout = (RelativeLayout) activity
                    .findViewById(R.id.layout_content);
        }
    }

    /**
     * Built first in initView, because loadPluginFragment adds a plugin view to its content
     * layout.
     */
    private ViewHolder holder;
    private String fragmentClassName = null;
    private String pluginName;
    private IRepluginProvider pluginProvider;
    /**
     * Only loadFragmentByClassName assigns this field. The plugin path keeps its fragment in a
     * local variable, so this stays null there and onActivityResult forwards nothing.
     */
    private Fragment fragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        holder = new ViewHolder(this);
        fragmentClassName = getIntent().getStringExtra(
                "fragment_clazz_name");
        pluginName = getIntent().getStringExtra("fragment_plugin_name");
        // Without a class name there is nothing to load, and the container stays empty.
        if (TextUtils.isEmpty(fragmentClassName)) {
            return;
        }

        // A non-empty plugin name chooses the plugin path; otherwise the name is resolved with
        // Class.forName.
        if (TextUtils.isEmpty(pluginName)) {
            loadFragmentByClassName();
        } else {
            loadPluginFragment();
        }

    }

    private void loadPluginFragment() {
        pluginProvider = (IRepluginProvider) ComponentManager.getInstance().getProvider(IRepluginProvider.class);

        // With no registered provider, the page stays empty without any message.
        if (pluginProvider == null) {
            return;
        }

        View v = pluginProvider.getPluginView(pluginName,
                fragmentClassName);

        // A plugin view takes precedence: it fills the container (-1 is MATCH_PARENT for width and
        // height), and no fragment is requested.
        if (v != null) {
            holder.contentLayout.addView(v, new RelativeLayout.LayoutParams(-1, -1));
            return;
        }

        Fragment fragment = pluginProvider.getPluginFragment(pluginName,
                fragmentClassName);
        if (fragment == null) {
            CommonToast.showToast("加载插件Fragment失败");
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragment.setArguments(getIntent().getExtras());
        fragmentTransaction.replace(R.id.layout_content, fragment);
        // commitAllowingStateLoss lets the commit run even after state has been saved, at the cost
        // of the transaction not being restored.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * The class must have an accessible no-argument constructor. Reflection failures are only
     * printed, leaving the container empty, while a class that is not a Fragment throws a
     * ClassCastException, which is not caught.
     */
    private void loadFragmentByClassName() {
        Class<?> clazz;
        try {
            clazz = Class.forName(fragmentClassName);
            fragment = (Fragment) clazz.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragment.setArguments(getIntent().getExtras());
            fragmentTransaction.replace(R.id.layout_content, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {

        return R.layout.common_fragment_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动通用Fragment页面
     *
     * @param fragment 要显示的Fragment类
     */
    public static <T extends Fragment> void start(Context context, Class<T> fragment,
                                                  Bundle bundle) {
        // A null bundle is replaced so that putExtras always has a bundle to copy; a non-null
        // caller bundle is used as given.
        Bundle mBundle;
        if (bundle == null) {
            mBundle = new Bundle();
        } else {
            mBundle = bundle;
        }

        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtras(mBundle);
        // Set after putExtras, so this key wins over an entry of the same name in the caller's
        // bundle.
        intent.putExtra("fragment_clazz_name", fragment.getName());
        IntentUtils.startActivity(context, intent);
    }

    /**
     * 以请求码启动通用Fragment页面
     *
     * @param fragment 要显示的Fragment类
     */
    public static <T extends Fragment> void startForResult(Context context,
                                                           Class<T> fragment, Bundle bundle, int requestId) {
        Bundle mBundle;
        if (bundle == null) {
            mBundle = new Bundle();
        } else {
            mBundle = bundle;
        }

        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtras(mBundle);
        intent.putExtra("fragment_clazz_name", fragment.getName());
        IntentUtils.startActivityForResult(context, intent, requestId);
    }

    /**
     * 启动插件Fragment页面
     *
     * @param sFragName Fragment名称
     */
    public static <T extends Fragment> void startPlugin(Context context, String pluginName, String sFragName, Bundle bundle) {
        Bundle mBundle;
        if (bundle == null) {
            mBundle = new Bundle();
        } else {
            mBundle = bundle;
        }

        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtras(mBundle);
        // A plain name string, since loadPluginFragment hands it to the plugin provider rather
        // than to Class.forName.
        intent.putExtra("fragment_clazz_name", sFragName);
        intent.putExtra("fragment_plugin_name", pluginName);
        IntentUtils.startActivity(context, intent);
    }

    /**
     * 启动通用Fragment页面
     *
     * @param fragment 要显示的Fragment类
     */
    public static <T extends Fragment> void start(Context context, Class<T> fragment) {
        // Passes an empty bundle, so the fragment's arguments hold only the class-name extra.
        start(context, fragment, new Bundle());
    }

}
