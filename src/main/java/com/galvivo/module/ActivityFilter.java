package com.galvivo.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvivo.base.SwipeFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.utils.utils.IntentUtils;

import java.util.HashMap;

/**
 * Drama list filtered by one choice (FragmentFilter is its content). Modes: 1 a category (typeId) or
 * VIP dramas (vodLock), 2 VIP dramas, 3 a tag (searchTag), 4 an actor (searchActor), 5 an order (orderBy).
 */
public class ActivityFilter extends SwipeFragmentActivity implements View.OnClickListener {

    private static final String EXTRA_MODE = "filterMode";
    private static final String EXTRA_PARAMS = "baseParams";
    private static final String EXTRA_TITLE_FLAG = "titleFlag";

    public static void start(Context context, int mode, HashMap<String, String> params) {
        startWithTitleFlag(context, mode, params, false);
    }

    /**
     * titleFlag: the title shows the chosen tag or actor name instead of the mode's name.
     */
    public static void startWithTitleFlag(Context context, int mode, HashMap<String, String> params, boolean titleFlag) {
        Intent intent = new Intent(context, ActivityFilter.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_PARAMS, params != null ? params : new HashMap<String, String>());
        intent.putExtra(EXTRA_TITLE_FLAG, titleFlag);
        IntentUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView(Bundle savedInstanceState) {
        int mode = getIntent().getIntExtra(EXTRA_MODE, 1);
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (params == null) {
            params = new HashMap<>();
        }
        boolean titleFlag = getIntent().getBooleanExtra(EXTRA_TITLE_FLAG, false);

        findViewById(R.id.layout_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(titleOf(mode, params, titleFlag));

        if (savedInstanceState == null) {
            FragmentFilter fragment = new FragmentFilter();
            fragment.setParams(params);
            // typeId and orderBy are not sent as they are: they select the filter bar's entries
            fragment.setSelectedCategory(params.get("typeId"));
            fragment.setSelectedOrder(params.get("orderBy"));
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commit();
        }
    }

    private String titleOf(int mode, HashMap<String, String> params, boolean titleFlag) {
        String name = mode == 3 ? params.get("searchTag") : mode == 4 ? params.get("searchActor") : null;
        if (titleFlag && !TextUtils.isEmpty(name)) {
            return name;
        }
        switch (mode) {
            case 2:
                return getString(R.string.cards_filter_vip);
            case 3:
                return TextUtils.isEmpty(name) ? getString(R.string.cards_filter_tag) : name;
            case 4:
                return TextUtils.isEmpty(name) ? getString(R.string.cards_filter_actor) : name;
            case 5:
                return getString(R.string.cards_filter_rank);
            default:
                return getString(R.string.cards_filter_all);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }
}
