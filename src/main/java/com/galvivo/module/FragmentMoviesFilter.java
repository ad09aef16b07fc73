/*
 * Abstract base for a movie list shown in a grid under a filter menu bar, with a footer and no
 * pull-to-refresh. The menu bar calls onSelectionChanged or onSearch. Each replaces its map with
 * the new choices, shows the progress state and reloads page one. The list helper reads the
 * current filters through getRequestParams. Subclasses call setSelectedCategory and
 * setSelectedOrder before applyDataSet, so the menu opens with those choices.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.bird.R;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuBarView;
import com.galvivo.views.filter.MenuSubViewHolder;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.widgets.AbsStatefulLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentMoviesFilter extends PagerListFragment implements FilterMenuBarView.OnMenuListener {

    private BaseViewHolder viewHolder;

    private String selectedCategory;
    private String selectedOrder;

    /**
     * Filter values sent with page requests, keyed by menu name. Replaced wholesale on each
     * selection change.
     */
    protected Map<String, String> requestParams;
    /**
     * Search options from onSearch, kept apart from requestParams and protected for subclasses to
     * read.
     */
    protected HashMap<String, String> selectedOptions;

    static class BaseViewHolder {
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;

        FilterMenuBarView menuBar;

        LinearLayout headerLayout;

        StatefulLayout stateLayout;

        BaseViewHolder(View view) {
            recyclerView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.layout_refresh);
            menuBar = view.findViewById(R.id.filter_menu_bar);
            headerLayout = view.findViewById(R.id.layout_main_header);
            stateLayout = view.findViewById(R.id.layout_state);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing stale filters makes a recreated view start unfiltered, matching the menu bar
        // selection cleared in initViews.
        if(requestParams != null) {
            requestParams.clear();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        viewHolder = new BaseViewHolder(getRootView());
        viewHolder.menuBar.setOnMenuListener(this);
        if(viewHolder.menuBar.selectedMenus != null) {
            viewHolder.menuBar.selectedMenus.clear();
        }
    }

    protected void applyDataSet(int category) {
        // The data set is applied first, so the stored category and order are selected within it.
        // An empty or null value keeps the bar's default.
        viewHolder.menuBar.setDataSet(category);
        if (!TextUtils.isEmpty(selectedCategory)) {
            viewHolder.menuBar.setSelectedCategory(selectedCategory);
        }
        if (!TextUtils.isEmpty(selectedOrder)) {
            viewHolder.menuBar.setSelectedOrder(selectedOrder);
        }
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Created lazily, so callers get an empty map instead of null before any selection.
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        return requestParams;
    }

    @Override
    public void onSelectionChanged(Map<String, MenuSubViewHolder> selectedMenus) {
        // A null argument leaves the map empty and returns without reloading.
        requestParams = new HashMap<>();
        if(selectedMenus == null) {
            return;
        }
        for (String key : selectedMenus.keySet()) {
            requestParams.put(key, selectedMenus.get(key).key);
        }
        // Drops entries whose holder key was null. For example, {genre → "3", year → null} becomes
        // {genre → "3"}, so only chosen filters are sent.
        for (String key : selectedMenus.keySet()) {
            if (requestParams.get(key) == null) {
                requestParams.remove(key);
            }
        }

        // The progress state is shown, then page one is reloaded with the new parameters.
        listHelper.setState(AbsStatefulLayout.State.PROGRESS);

        listHelper.loadPage(1, true);
    }

    @Override
    public void onSearch(Map<String, String> params) {
        selectedOptions = new HashMap<>();
        if(params == null) {
            return;
        }
        for (String key : params.keySet()) {
            selectedOptions.put(key, params.get(key));
        }
        for (String key : params.keySet()) {
            if (selectedOptions.get(key) == null) {
                selectedOptions.remove(key);
            }
        }

        listHelper.setState(AbsStatefulLayout.State.PROGRESS);

        listHelper.loadPage(1, true);
    }

    public void setSelectedCategory(String category) {
        selectedCategory = category;
    }

    public void setSelectedOrder(String order) {
        selectedOrder = order;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_movies_filter;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The grid has 2 columns when GCDefaultConst asks for two columns, otherwise 3.
        int column = GCDefaultConst.useTwoColumns() ? 2 : 3;
        return new GridLayoutManager(getContext(), column);
    }

    /**
     * 尾部View
     */
    @Override
    public View getFooterView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.footer_view_more, null);
        return view;
    }

    @Override
    public void onLoadError(int reason, Throwable error) {
        // A retry handler is installed only for reasons 0 and 1. Other reasons get no retry action
        // from here.
        if (reason == 0 || reason == 1) {
            listHolder.stateLayout.setOnRetryClickListener(this::retryLoad);
        }
    }

    /**
     * Shows loading and reloads page one with the current requestParams.
     */
    private void retryLoad(View button) {
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }
}
