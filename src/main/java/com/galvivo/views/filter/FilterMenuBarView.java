/*
 * Builds a filter bar of drop-down menu bars (order, type, year, region) plus optional rows of tag
 * and actor chips, and reports the user's choices through OnMenuListener. setDataSet creates the
 * bars and their entries through the overridable createMenuBar and createSubMenu factories, then
 * init lays the bars' root views into the wrapper. Sub-menu picks come back through
 * onSubMenuSelected, which renames and collapses the bar and records the pick in selectedMenus.
 * Chip taps instead go straight to onSearch with a one-entry filter map. setSelectedOrder and
 * setSelectedCategory only act after setDataSet has filled menuBars.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.net.data.ConfigIndexModels.TagListBean;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.CategoryHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FilterMenuBarView extends BaseLayout {
	protected ViewHolder viewHolder;
	protected List<MenuBarViewHolder> menuBars;
	/**
	 * Holds one entry per tag, so a later pick on the same bar replaces the earlier one. The whole
	 * map is handed to the listener as is.
	 */
	public Map<String, MenuSubViewHolder> selectedMenus;
	protected ConfigIndexModels tagConfig;
	protected ConfigIndexModels actorConfig;
	private OnMenuListener menuListener;
	
	public FilterMenuBarView(Context context) {
		super(context);
	}
	
	public FilterMenuBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FilterMenuBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.search_movie_filter_tab_bar;
	}
	
	@Override
	protected void onViewInflated(View rootView) {
		viewHolder = new ViewHolder(rootView);
		selectedMenus = new HashMap<>();
	}

	/**
	 * Loads the tag list from the global config and moves the entry whose name equals tag to the
	 * front by swapping it with index 0. It then rebuilds the tag row with that entry selected. A
	 * match at index 0 needs no swap, and -1 (no match) leaves the order alone.
	 */
	public void setSelectedTag(String tag) {
		if(TextUtils.isEmpty(tag))
			return;
		tagConfig = (ConfigIndexModels) GlobalConfig.getInstance().getConfig("config.index.tags", ConfigIndexModels.class, null);
		
		int index = -1;
		for(int i = 0; tagConfig != null && tagConfig.getList() != null && i < tagConfig.getList().size(); i++) {
			if(TextUtils.equals(tag, tagConfig.getList().get(i).getName())) {
				index = i;
				break;
			}
		}
		if(index > 0)
			Collections.swap(tagConfig.getList(), 0, index);
		populateTags(tag);
	}
	
	/**
	 * Uses the same lookup and move-to-front as setSelectedTag, but against the actor list.
	 */
	public void setSelectedActor(String actor) {
		if(TextUtils.isEmpty(actor))
			return;
		actorConfig = (ConfigIndexModels) GlobalConfig.getInstance().getConfig("config.index.actors", ConfigIndexModels.class, null);
		
		int index = -1;
		for(int i = 0; actorConfig != null && actorConfig.getList() != null && i < actorConfig.getList().size(); i++) {
			if(TextUtils.equals(actor, actorConfig.getList().get(i).getName())) {
				index = i;
				break;
			}
		}
		if(index > 0)
			Collections.swap(actorConfig.getList(), 0, index);
		populateActors(actor);
	}
	
	private void populateTags(String tag) {
		// With no config or an empty list, the row is hidden instead of keeping stale chips.
		if (tagConfig == null || tagConfig.getList() == null || tagConfig.getList().isEmpty()) {
			viewHolder.tagsLayout.setVisibility(View.GONE);
			return;
		}
		viewHolder.tagsLayout.removeAllViews();
		for (int i = 0; i < tagConfig.getList().size(); i++) {
			FilterItemViewHolder itemViewHolder = new FilterItemViewHolder(getContext());
			// Sort 1 gives tag chips the slightly rounded style and keeps them clickable.
			tagConfig.getList().get(i).setSort(1);
			tagConfig.getList().get(i).setSelected(TextUtils.equals(tag, tagConfig.getList().get(i).getName()));
			itemViewHolder.bindTag(tagConfig.getList().get(i));
			viewHolder.tagsLayout.addView(itemViewHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The listener is set after bindTag. A tap becomes a searchTag filter through
			// onTagSelected.
			itemViewHolder.setOnSelectedListener(this::onTagSelected);
		}
		viewHolder.tagsLayout.setVisibility(View.VISIBLE);
	}
	
	private void onTagSelected(TagListBean tagListBean) {
		if(menuListener != null){
			Map<String, String> filters = new HashMap<>();
			filters.put("searchTag", tagListBean.getName());
			menuListener.onSearch(filters);
		}
	}
	
	private void populateActors(String actor) {
		if (actorConfig == null || actorConfig.getList() == null || actorConfig.getList().isEmpty()) {
			viewHolder.actorsLayout.setVisibility(View.GONE);
			return;
		}
		viewHolder.actorsLayout.removeAllViews();
		// Chips are collected first so that an unlisted actor can be put at the front before any
		// chip is added to the row.
		LinkedList<FilterItemViewHolder> viewHolders = new LinkedList<>();
		boolean alreadySelected = false;
		for (int i = 0; i < actorConfig.getList().size(); i++) {
			FilterItemViewHolder itemViewHolder = new FilterItemViewHolder(getContext());
			actorConfig.getList().get(i).setSort(0);
			// Each entry whose name equals actor starts selected. If none matches, the extra chip
			// below is created.
			boolean selected = TextUtils.equals(actor, actorConfig.getList().get(i).getName());
			actorConfig.getList().get(i).setSelected(selected);
			if(selected)
				alreadySelected = true;
			itemViewHolder.bindTag(actorConfig.getList().get(i));
			itemViewHolder.setOnSelectedListener(itemSelectedListener);
			viewHolders.add(itemViewHolder);
		}
		// Actor not in the configured list: show it first with the default icon
		if(!alreadySelected) {
			FilterItemViewHolder itemViewHolder = new FilterItemViewHolder(getContext());
			TagListBean tagListBean = new TagListBean();
			tagListBean.setName(actor);
			// The index field receives a drawable resource id here. The bean's cover is not set.
			tagListBean.setIndex(R.mipmap.user_icon_default);
			tagListBean.setSelected(true);
			itemViewHolder.bindTag(tagListBean);
			itemViewHolder.setOnSelectedListener(itemSelectedListener);
			viewHolders.addFirst(itemViewHolder);
		}
		for (int i = 0; i < viewHolders.size(); i++) {
			viewHolder.actorsLayout.addView(viewHolders.get(i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		viewHolder.actorsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shared by every actor chip; a tap becomes a searchActor filter.
	 */
	private FilterItemViewHolder.OnSelectedListener itemSelectedListener = item -> {
		if(menuListener != null){
			Map<String, String> filters = new HashMap<>();
			filters.put("searchActor", item.getName());
			menuListener.onSearch(filters);
		}
	};
	
	/**
	 * Bar order matters: setSelectedOrder reads bar 0 and setSelectedCategory reads bar 1.
	 * onSubMenuSelected finds each bar again by its tag.
	 */
	public void setDataSet(int categoryId) {
		menuBars = new ArrayList<>();
		menuBars.clear();
		menuBars.add(createMenuBar(this, "orderBy", "推荐").setSubViewHolders(getOrderMenus()));
		menuBars.add(createMenuBar(this, "typeId", "类型").setSubViewHolders(getTypeMenus(categoryId)));

		menuBars.add(createMenuBar(this, "vodYear", "时间").setSubViewHolders(getDateMenus()));
		menuBars.add(createMenuBar(this, "vodArea", "地区").setSubViewHolders(getRegionMenus()));
		
		init();
	}
	
	/**
	 * Factory hooks that let a subclass supply its own bar and entry types.
	 */
	protected MenuBarViewHolder createMenuBar(FilterMenuBarView parent, String tag, String name) {
		return new MenuBarViewHolder(parent, tag, name);
	}
	
	protected MenuSubViewHolder createSubMenu(Context context, String key, String title) {
		return new MenuSubViewHolder(context, key, title);
	}
	
	/**
	 * Entry 0 starts selected. Two entries share the key vod_hits but have different labels.
	 */
	protected ArrayList<MenuSubViewHolder> getOrderMenus() {
		ArrayList<MenuSubViewHolder> list = new ArrayList<>();
		list.add(createSubMenu(getContext(), "vod_id", "默认排序"));
		list.add(createSubMenu(getContext(), "vod_hits", "最热"));
		list.add(createSubMenu(getContext(), "vod_year", "最新"));
		list.add(createSubMenu(getContext(), "vod_score", "好评"));
		list.add(createSubMenu(getContext(), "vod_hits", "总播放"));
		list.add(createSubMenu(getContext(), "vod_hits_day", "日播放"));
		list.add(createSubMenu(getContext(), "vod_hits_week", "周播放"));
		list.add(createSubMenu(getContext(), "vod_hits_month", "月播放"));
		list.get(0).setSelected(true);
		return list;
	}
	
	protected ArrayList<MenuSubViewHolder> getTypeMenus(final int categoryId) {
		ArrayList<MenuSubViewHolder> list = new ArrayList<>();
		List<RespCategory> categories = CategoryHelper.getInstance().getCategoriesByType(categoryId, true);
		if (categories != null)
			Collections.sort(categories, (o1, o2) -> o1.getTypePid().shortValue() - o2.getTypePid().shortValue());
		// The leading entry has a null key and starts selected, so it exists even when categories
		// are missing.
		list.add(createSubMenu(getContext(), null, "全部类型"));
		list.get(0).setSelected(true);
		if (categories == null) {
			// With no cached categories, a refresh is requested and only the leading entry is
			// returned.
			CategoryHelper.getInstance().refreshCategories();
			return list;
		}
		for (int i = 0; i < categories.size(); i++) {
			list.add(createSubMenu(getContext(), categories.get(i).getId() + "", categories.get(i).getName()));
		}
		
		return list;
	}
	
	protected ArrayList<MenuSubViewHolder> getDateMenus() {
		ArrayList<MenuSubViewHolder> list = new ArrayList<>();
		list.add(createSubMenu(getContext(), null, "全部年份"));
		// Date.getYear counts from 1900, so adding 1900 gives the calendar year. The loop stops
		// after the value 61, which lists years from the current one down to 1961, newest first.
		int currentYear = new Date().getYear();
		for (; currentYear > 60; currentYear--)
			list.add(createSubMenu(getContext(), (currentYear + 1900) + "", (currentYear + 1900) + "年"));
		list.get(0).setSelected(true);
		return list;
	}
	
	protected ArrayList<MenuSubViewHolder> getRegionMenus() {
		ArrayList<MenuSubViewHolder> list = new ArrayList<>();
		// Each key equals its label, except the leading null-key entry, which starts selected.
		list.add(createSubMenu(getContext(), null, "全部地区"));
		list.add(createSubMenu(getContext(), "大陆", "大陆"));
		list.add(createSubMenu(getContext(), "美国", "美国"));
		list.add(createSubMenu(getContext(), "香港", "香港"));
		list.add(createSubMenu(getContext(), "日本", "日本"));
		list.add(createSubMenu(getContext(), "英国", "英国"));
		list.add(createSubMenu(getContext(), "韩国", "韩国"));
		list.add(createSubMenu(getContext(), "泰国", "泰国"));
		list.add(createSubMenu(getContext(), "印度", "印度"));
		list.add(createSubMenu(getContext(), "法国", "法国"));
		list.add(createSubMenu(getContext(), "德国", "德国"));
		list.add(createSubMenu(getContext(), "俄罗斯", "俄罗斯"));
		list.add(createSubMenu(getContext(), "欧洲", "欧洲"));
		
		list.get(0).setSelected(true);
		return list;
	}
	
	/**
	 * Clears the wrapper and re-adds every bar's root view with weight 1, so the bars share the
	 * width equally. setSelectedOrder and setSelectedCategory call it again after renaming a bar.
	 */
	protected void init() {
		viewHolder.wrapperLayout.removeAllViews();
		for (int i = 0; i < menuBars.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			viewHolder.wrapperLayout.addView(menuBars.get(i).rootView, params);
		}
	}
	
	/**
	 * Marks the bar 0 entry whose key text equals order, clears the rest and shows the matching
	 * title on bar 0. Keys are compared as key + "", so a null key only matches the text null.
	 * With no match, every entry is cleared and the bar name is unchanged.
	 */
	public void setSelectedOrder(String order) {
		if (TextUtils.isEmpty(order))
			return;
		if (menuBars == null || menuBars.size() < 1)
			return;
		for (int i = 0; i < menuBars.get(0).subHolders.size(); i++) {
			if (order.equals(menuBars.get(0).subHolders.get(i).key + "")) {
				menuBars.get(0).subHolders.get(i).setSelected(true);
				menuBars.get(0).setName(menuBars.get(0).subHolders.get(i).title);
			} else {
				menuBars.get(0).subHolders.get(i).setSelected(false);
			}
		}
		init();
	}
	
	/**
	 * Works like setSelectedOrder, but on bar 1.
	 */
	public void setSelectedCategory(String categoryId) {
		if (TextUtils.isEmpty(categoryId))
			return;
		if (menuBars == null || menuBars.size() < 2)
			return;
		for (int i = 0; i < menuBars.get(1).subHolders.size(); i++) {
			if (categoryId.equals(menuBars.get(1).subHolders.get(i).key + "")) {
				menuBars.get(1).subHolders.get(i).setSelected(true);
				menuBars.get(1).setName(menuBars.get(1).subHolders.get(i).title);
			} else {
				menuBars.get(1).subHolders.get(i).setSelected(false);
			}
		}
		init();
	}
	
	/**
	 * Every bar whose tag equals the entry's tag takes the entry's title, is deselected and
	 * collapses under the anchor. The pick is then recorded and the whole map goes to the
	 * listener.
	 */
	protected void onSubMenuSelected(MenuSubViewHolder menuSub) {
		for (int i = 0; i < menuBars.size(); i++) {
			if (menuBars.get(i).tag.equals(menuSub.tag)) {
				menuBars.get(i).setName(menuSub.title);
				menuBars.get(i).setSelected(false);
				menuBars.get(i).collapse(getAnchorView());
			}
		}
		selectedMenus.put(menuSub.tag, menuSub);
		if (menuListener != null)
			menuListener.onSelectionChanged(selectedMenus);
	}
	
	/**
	 * With expand true, the bar is only deselected. Otherwise a selected bar stays selected while
	 * every other bar is deselected. An unselected bar with expand false is left alone.
	 */
	protected void updateMenuBar(MenuBarViewHolder menuBar, boolean expand) {
		if (expand)
			menuBar.setSelected(false);
		else if (menuBar.isSelected()) {
			collapseOtherMenus(menuBar);
			menuBar.setSelected(true);
		}
	}
	
	/**
	 * Does nothing while any bar's drawer is open, so a second bar cannot open over the first.
	 * Otherwise the other bars are deselected, this one flips, and it either expands below the bar
	 * or collapses.
	 */
	protected void toggleMenuBar(MenuBarViewHolder menuBarViewHolder) {
		if (isAnyMenuExpanded())
			return;
		collapseOtherMenus(menuBarViewHolder);
		menuBarViewHolder.setSelected(!menuBarViewHolder.isSelected());
		if (menuBarViewHolder.isSelected())
			menuBarViewHolder.updateExpand(getAnchorView(), getAnchorMargin());
		else
			menuBarViewHolder.collapse(getAnchorView());
	}
	
	private void collapseOtherMenus(MenuBarViewHolder menuBarViewHolder) {
		for (int i = 0; i < menuBars.size(); i++) {
			if (menuBarViewHolder != menuBars.get(i) && menuBars.get(i).isSelected())
				menuBars.get(i).setSelected(false);
		}
	}
	
	/**
	 * The bar must be nested two ViewGroups deep; expanded menus go into the grandparent.
	 */
	private ViewGroup getAnchorView() {
		return (ViewGroup) getParent().getParent();
	}
	
	/**
	 * Gives the y just below the bar: its top within the parent, plus its height, plus the
	 * parent's vertical translation. For example, y 40, height 120 and translation -30 give 130.
	 */
	private float getAnchorMargin() {
		return getY() + getMeasuredHeight() + ((View) getParent()).getTranslationY();
	}
	
	private boolean isAnyMenuExpanded() {
		for (int i = 0; i < menuBars.size(); i++) {
			if (menuBars.get(i).expandView.isDrawerOpen())
				return true;
		}
		return false;
	}

	public void setOnMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}
	
	public interface OnMenuListener {
		void onSelectionChanged(Map<String, MenuSubViewHolder> selectedSubMenu);
		
		void onSearch(Map<String, String> selectedFilter);
	}
	
	static class ViewHolder {
		LinearLayout wrapperLayout;
		LinearLayout actorsLayout;
		LinearLayout tagsLayout;
		
		ViewHolder(View rootView) {
			actorsLayout = rootView.findViewById(R.id.layout_actors);
			tagsLayout = rootView.findViewById(R.id.layout_tags);
			wrapperLayout = rootView.findViewById(R.id.layout_wrapper);
		}
	}
}
