/*
 * Builds one tab of a filter bar from an inflated item layout and owns the drop-down panel (a
 * FilterMenuExpandView) of sub-options beneath it. Taps on the tab, picks in the panel and the
 * panel's open or closed changes all pass to the owning FilterMenuBarView, which decides what
 * happens. This holder only restyles itself and forwards calls. setSubViewHolders must run before
 * the panel has options to show, and it stamps the tab's tag on every option.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.bird.R;

import java.util.ArrayList;

public class MenuBarViewHolder implements View.OnClickListener, FilterMenuExpandView.OnExpandMenuListener {
    protected int getLayoutId() {
        return R.layout.search_movie_filter_bar_tab_item;
    }

    public View rootView;
    private TextView nameView;
    public ImageView statusView;
    public String title;
    public String tag;
    public boolean selected = false;
    private FilterMenuBarView menuBar;
    public ArrayList<MenuSubViewHolder> subHolders;
    public boolean enabled = true;
    public FilterMenuExpandView expandView;
    private Context context;

    /**
     * The constructor calls createExpandView and getLayoutId, so an override in a subclass runs
     * before that subclass's own field initializers.
     */
    MenuBarViewHolder(FilterMenuBarView menuBar, String tag, String title) {
        context = menuBar.getContext();
        this.title = title;
        this.tag = tag;
        this.menuBar = menuBar;
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        nameView = rootView.findViewById(R.id.tv_name);
        statusView = rootView.findViewById(R.id.iv_status);
        if (nameView != null) {
            nameView.setText(this.title);
        }
        rootView.setOnClickListener(this);
        expandView = createExpandView((ViewGroup) rootView, context);
        expandView.setOnExpandMenuListener(this);
        // Starts the tab in the unselected colors; enabled is already true at this point, so the
        // call is not skipped.
        setSelected(false);
    }

    protected FilterMenuExpandView createExpandView(ViewGroup rootView, Context context) {
        return new FilterMenuExpandView(context);
    }

    /**
     * The list must not be null, since its size is read; the holder keeps this very list and hands
     * it to the panel.
     */
    public MenuBarViewHolder setSubViewHolders(ArrayList<MenuSubViewHolder> subHolders) {
        for (int i = 0; i < subHolders.size(); i++) {
            MenuSubViewHolder item = subHolders.get(i);
            // Each option carries the tab's tag, so a selection forwarded to the bar can be traced
            // back to this tab.
            item.tag = this.tag;

        }
        this.subHolders = subHolders;
        expandView.setDataSet(this.subHolders);
        return this;
    }

    public void setSelected(boolean isSelected) {
        // A disabled tab keeps both its selected flag and its colors; the call does nothing.
        if (!this.enabled) {
            return;
        }
        this.selected = isSelected;
        int color = menuBar.getResources().getColor(this.selected ? R.color.colorRed : R.color.color_ff666666);
        if (nameView != null) {
            nameView.setTextColor(color);
        }
        if (statusView != null) {
            statusView.setColorFilter(color);
            statusView.setSelected(selected);
        }
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void onClick(View v) {
        menuBar.toggleMenuBar(this);
    }

    @Override
    public void onSubMenuSelected(MenuSubViewHolder subHolder) {
        menuBar.onSubMenuSelected(subHolder);
    }

    @Override
    public void onExpandChanged(boolean status) {
        menuBar.updateMenuBar(this, status);
    }

    public void updateExpand(ViewGroup parent, float percent) {
        expandView.expandInto(parent, percent);
    }

    public void collapse(ViewGroup parent) {
        expandView.closeOtherMenus(parent, false);
    }

    public void setName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }
}
