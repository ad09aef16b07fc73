/*
 * Variant of the filter bar that adds a category menu and leaves out the type menu when it would
 * hold only its leading entry. It also shortens the order menu to four entries and stacks the bars
 * vertically. Its factory overrides make every bar and entry the N variants. It claims touch
 * events so that ancestor views do not intercept them.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvivo.bird.R;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.CategoryHelper;

import java.util.ArrayList;
import java.util.List;

public class FilterMenuBarViewN extends FilterMenuBarView {

    public FilterMenuBarViewN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.movie_filter_tab_bar_n;
    }
    
    @Override
    public void setDataSet(int categoryId) {
        menuBars = new ArrayList<>();
        menuBars.clear();
        menuBars.add(createMenuBar(this, "orderBy", "推荐").setSubViewHolders(getOrderMenus()));
        menuBars.add(createMenuBar(this, "typeId1", "分类").setSubViewHolders(getCategoryMenus(categoryId)));
        MenuBarViewHolder typeBar = createMenuBar(this, "typeId", "类型").setSubViewHolders(getTypeMenus(categoryId));
        // More than one entry means there is at least one category besides the leading null-key
        // entry.
        if(typeBar.subHolders.size() > 1) {
            menuBars.add(typeBar);
        }
        menuBars.add(createMenuBar(this, "vodYear", "时间").setSubViewHolders(getDateMenus()));
        menuBars.add(createMenuBar(this, "vodArea", "地区").setSubViewHolders(getRegionMenus()));
    
        init();
    }
    
    /**
     * Lists all categories (type 0) after a leading null-key entry and selects the entry matching
     * categoryId. The i + 1 offset skips the leading entry, so a match at i = 2 selects entry 3.
     * With no match, the leading entry is selected; if several entries share the id, the last one
     * wins.
     */
    private ArrayList<MenuSubViewHolder> getCategoryMenus(int categoryId) {
        ArrayList<MenuSubViewHolder> list = new ArrayList<>();
        List<RespCategory> categories = CategoryHelper.getInstance().getCategoriesByType(0, false);
        list.add(createSubMenu(getContext(), null, "全部分类"));
        int currSelectedId = 0;
        // When categories are missing, a refresh is requested and the leading entry is returned
        // without being marked selected.
        if (categories == null) {
            CategoryHelper.getInstance().refreshCategories();
            return list;
        }
        for (int i = 0; i < categories.size(); i++) {
            list.add(createSubMenu(getContext(), categories.get(i).getId() + "", categories.get(i).getName()));
            if(categories.get(i).getId() == categoryId)
                currSelectedId = i + 1;
        }
        list.get(currSelectedId).setSelected(true);
        return list;
    }

    @Override
    protected MenuBarViewHolder createMenuBar(FilterMenuBarView parent, String tag, String name) {
        return new MenuBarViewHolderN(parent, tag, name);
    }

    @Override
    protected MenuSubViewHolder createSubMenu(Context context, String key, String title) {
        return new MenuSubViewHolderN(context, key, title);
    }

    @Override
    protected ArrayList<MenuSubViewHolder> getOrderMenus() {
        ArrayList<MenuSubViewHolder> list = new ArrayList<>();
        list.add(createSubMenu(getContext(), "vod_id", "默认排序"));
        list.add(createSubMenu(getContext(), "vod_hits", "最热"));
        list.add(createSubMenu(getContext(), "vod_year", "最新"));
        list.add(createSubMenu(getContext(), "vod_score", "好评"));
        list.get(0).setSelected(true);
        return list;
    }
    
    @Override
    protected void init() {
        viewHolder.wrapperLayout.removeAllViews();
        for (int i = 0; i < menuBars.size(); i++) {
            // Full width, natural height and no weight, so each bar takes its own row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewHolder.wrapperLayout.addView(menuBars.get(i).rootView, params);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks ancestors not to intercept, then consumes the event whatever the base handler
        // returned.
        requestDisallowInterceptTouchEvent(true);
        super.onTouchEvent(event);
        return true;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs on every dispatched event, so a scrolling parent cannot take the gesture away
        // from the bar or its children.
        requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
