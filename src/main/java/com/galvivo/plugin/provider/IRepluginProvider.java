package com.galvivo.plugin.provider;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Plugins loaded at run time, which offer views and fragments by class name.
 */
public interface IRepluginProvider {

    void preloadPlugin(String pluginName);

    boolean isPluginInstalled(String pluginName);

    boolean isPluginLoaded(String pluginName);

    /** The plugin's view of that class, null when it has none. */
    View getPluginView(String pluginName, String className);

    /** The plugin's fragment of that class, null when it has none. */
    Fragment getPluginFragment(String pluginName, String className);
}
