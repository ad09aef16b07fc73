/*
 * Shows the full drama filter screen, opened through start() or hosted as a tab. start() packs the
 * base filter options and a type id into the arguments of a shared fragment activity. loadData
 * reads the options back from the activity's intent, and onViewCreated reads the type id to pick
 * the initial data set. getRequestParams merges the options over the parent's parameters for each
 * request to the drama list endpoint, and the parsed dramas become cards.
 */
package com.galvivo.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.ActivityTab;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuBarViewN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 影视信息
 *
 */
public class FragmentFilterAll extends FragmentMoviesFilter implements View.OnClickListener{

	private ViewHolder viewHolder;

	@Override
	public void loadData() {
        this.viewHolder = new ViewHolder(getRootView());
        viewHolder.filterMenuBar.setOnMenuListener(this);

        // Reads the same "baseParams" key that start() writes, with an unchecked cast. If the
        // extra is absent the field is left null, and getRequestParams later starts from an empty
        // map.
        selectedOptions = (HashMap<String, String>) getActivity().getIntent().getSerializableExtra("baseParams");
        setParams(selectedOptions);

    }

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // Uses viewHolder, so loadData must have built it before this point.
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.searchButton.setOnClickListener(this);
        Intent intent = getActivity().getIntent();
        // Falls back to 0 when the "typeId1" extra is absent, the same data set FragmentFilter
        // always starts with.
        int typeId = intent.getIntExtra("typeId1",0);
		applyDataSet(typeId);

		// When hosted in the tab activity, the back button is hidden and the root view is padded
		// by the status bar height on top and the tab bar height at the bottom.
		if(getActivity() instanceof  ActivityTab){
            viewHolder.backButton.setVisibility(View.GONE);
			view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight());
		}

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
		if (respDrama == null || respDrama.getData() == null || respDrama.getData().getList() == null) {
			return cards;
		}
		// One card of type 800 per drama, in response order.
		for (int i = 0; i < respDrama.getData().getList().size(); i++) {
			CardItemData cardItemData = new CardItemData(800, respDrama.getData().getList().get(i));
			cards.add(cardItemData);
		}
		return cards;
	}

	class ViewHolder {

        ImageView backButton;
	    TextView titleView;
        ImageView searchButton;
        RelativeLayout topLayout;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        FilterMenuBarViewN filterMenuBar;
        LinearLayout headerLayout;
        StatefulLayout stateLayout;

		ViewHolder(View view) {
			backButton = view.findViewById(R.id.iv_back);
			titleView = view.findViewById(R.id.tv_title);
			searchButton = view.findViewById(R.id.iv_search);
			topLayout = view.findViewById(R.id.layout_top);
            recyclerView = view.findViewById(R.id.recycler_view);
            stateLayout = view.findViewById(R.id.layout_state);
            refreshLayout = view.findViewById(R.id.layout_refresh);
            filterMenuBar = view.findViewById(R.id.filter_menu_bar);
            headerLayout = view.findViewById(R.id.layout_main_header);
        }
	}

	public void setParams(HashMap<String, String> subParams) {
		// A null map is ignored so existing options are not wiped.
		if (subParams == null) {
			return;
		}
		selectedOptions = subParams;
	}

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> map = super.getRequestParams();
        if (selectedOptions == null) {
            selectedOptions = new HashMap<>();
        }
        // With parent parameters present, typeId and orderBy are removed from the options so the
        // parent's values win. The removal changes the stored map itself.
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
        // Checked last, so a non-empty searchActor replaces searchTag as searchKeys.
        if (!TextUtils.isEmpty(selectedOptions.get("searchActor"))) {
            map.put("searchKeys", selectedOptions.get("searchActor"));
        }
		return map;
	}

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_all_filter;
    }

    public static void start(Context context, int typeId, HashMap<String, String> baseParams) {
        Bundle args = new Bundle();
        args.putSerializable("baseParams", baseParams);
        args.putInt("typeId1",typeId);
        CommonFragmentActivity.start(context,
                FragmentFilterAll.class, args);
    }

    @Override
	public String getRequestUrl() {
		return "api/v3/drama/list";
	}

    @Override
    public void onClick(View v) {
        // The two checks are independent, and a click on any other view does nothing.
        if(v.getId() == R.id.iv_back){
            getActivity().finish();
        }
        if(v.getId() == R.id.iv_search){
            ActivitySearch.start(getContext());
        }
    }
}
