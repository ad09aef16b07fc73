/*
 * Drives a filtered drama list. loadData binds the filter menu bar and marks the preselected tag
 * and actor, and setParams replaces the options map. On each request, getRequestParams merges
 * those options over the parent's parameters for the drama list endpoint. parseCards then turns
 * each returned drama into a card.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentFilter extends FragmentMoviesFilter {

	private ViewHolder viewHolder;

	@Override
	public void loadData() {
        // Views are looked up from the root view here, so viewHolder stays null until loadData has
        // run.
        this.viewHolder = new ViewHolder(getRootView());
        viewHolder.filterMenuBar.setOnMenuListener(this);

        // Preselects the menu from the options given to setParams, under the same searchTag and
        // searchActor keys that getRequestParams reads.
        viewHolder.filterMenuBar.setSelectedTag(selectedOptions.get("searchTag"));
        viewHolder.filterMenuBar.setSelectedActor(selectedOptions.get("searchActor"));


	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		applyDataSet(0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public List<CardItemData> parseCards(String dataString) {
		List<CardItemData> cards = new ArrayList<>();
		RespDrama respDrama = GsonHelper.getInstance().fromJson(dataString,
				RespDrama.class);
		// A null response, or a missing data or list level, gives an empty list instead of
		// failing.
		if (respDrama == null || respDrama.getData() == null || respDrama.getData().getList() == null) {
			return cards;
		}
		for (int i = 0; i < respDrama.getData().getList().size(); i++) {
			// Each drama becomes one card of type 800, in response order, so a list of 3 dramas
			// yields 3 cards.
			CardItemData cardItemData = new CardItemData(800, respDrama.getData().getList().get(i));
			cards.add(cardItemData);
		}
		return cards;
	}

	class ViewHolder {

        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        FilterMenuBarView filterMenuBar;
        LinearLayout headerLayout;
        StatefulLayout stateLayout;

		ViewHolder(View view) {
            recyclerView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.layout_refresh);
            filterMenuBar = view.findViewById(R.id.filter_menu_bar);
            headerLayout = view.findViewById(R.id.layout_main_header);
            stateLayout = view.findViewById(R.id.layout_state);
        }
	}

	public void setParams(HashMap<String, String> subParams) {
        // Kept by reference, so the typeId and orderBy removals in getRequestParams also change
        // the caller's map.
        selectedOptions = subParams;
	}

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> map = super.getRequestParams();
        if (selectedOptions == null) {
            selectedOptions = new HashMap<>();
        }
        // When the parent supplies parameters, typeId and orderBy are dropped from the options so
        // the copy below does not overwrite the parent's values for them.
        if (map != null) {
            selectedOptions.remove("typeId");
            selectedOptions.remove("orderBy");
        }
        if (map == null) {
            map = new HashMap<>();
        }
        for (String key : selectedOptions.keySet()) {
            map.put(key, selectedOptions.get(key));
        }
        if (!TextUtils.isEmpty(selectedOptions.get("searchTag"))) {
            map.put("searchKeys", selectedOptions.get("searchTag"));
        }
        // Runs after the searchTag check, so with searchTag "a" and searchActor "b" the request
        // carries searchKeys "b".
        if (!TextUtils.isEmpty(selectedOptions.get("searchActor"))) {
            map.put("searchKeys", selectedOptions.get("searchActor"));
        }
		return map;
	}

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_vips_filter;
    }

	@Override
	public String getRequestUrl() {
		return "api/v3/drama/list";
	}

}
