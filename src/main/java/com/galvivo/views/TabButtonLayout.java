package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A button of the main tab bar. Its view tag names the tab; a plug-in name and view class name
 * tell ActivityTab which page to build. A tap asks the listener to select the tab.
 */
public class TabButtonLayout extends LinearLayout implements View.OnClickListener {

    private String pluginName;
    private String pluginViewClassName;
    private OnTabSelectedListener onTabSelectedListener;

    public TabButtonLayout(Context context) {
        this(context, null);
    }

    public TabButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setPlugin(String pluginName, String pluginViewClassName) {
        this.pluginName = pluginName;
        this.pluginViewClassName = pluginViewClassName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginViewClassName() {
        return pluginViewClassName;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(this);
        }
    }

    public interface OnTabSelectedListener {
        boolean onTabSelected(TabButtonLayout tabButtonLayout);
    }
}
