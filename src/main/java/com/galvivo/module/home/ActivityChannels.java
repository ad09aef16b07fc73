/*
 * Shows categories as a grid on a screen with a back button. The base list activity fetches the
 * category endpoint in a single page with refresh and load-more off, then hands the raw response
 * to parseCards. parseCards keeps only some categories and wraps each one as a card, and the
 * shared card factory builds the grid items from those cards.
 */
package com.galvivo.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.SwipeListActivity;
import com.galvivo.bird.R;
import com.galvivo.net.BaseResult;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityChannels extends SwipeListActivity implements View.OnClickListener {

    /**
     * Filled in setupViews and used there to wire the back button.
     */
    private ViewHolder viewHolder;

    @Override
    public void setupViews() {
        // Views are looked up from the activity's content, so this depends on the getLayoutResId
        // layout already being set.
        viewHolder = new ViewHolder(this);
        viewHolder.backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }

    /**
     * A category is dropped when its typeMid is 2 or its typePid is 0. For example, typeMid 1 with
     * typePid 3 is kept, while typeMid 2 is dropped whatever its typePid.
     */
    @Override
    public List<CardItemData> parseCards(String response) {
        List<CardItemData> list = new ArrayList<>();
        BaseResult baseResult = GsonHelper.getInstance().fromJson(response, BaseResult.class);
        // The generic data field is turned back into JSON so it can be read again as a typed
        // RespCategory list.
        List<RespCategory> respCategories = GsonHelper.getInstance().
                fromJsonArray(GsonHelper.getInstance().toJson(baseResult.getData()), RespCategory.class);
        for (int i = 0; i < respCategories.size(); i++) {
            if (respCategories.get(i).getTypeMid() != 2 && respCategories.get(i).getTypePid()!= 0) {
                // Each kept category is wrapped with the fixed value 17, in response order.
                list.add(new CardItemData(17, respCategories.get(i)));
            }
        }
        return list;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The grid has three spans per row.
        return new GridLayoutManager(getBaseContext(), 3);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_channels;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityChannels.class));
    }

    class ViewHolder {
        LinearLayout backLayout;
        TextView titleView;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;

        ViewHolder(Activity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            titleView = activity.findViewById(R.id.tv_title);
            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }

    @Override
    public int getPageSize() {
        // With load-more disabled, this one page of up to 100 entries is everything the grid can
        // show.
        return 100;
    }

    @Override
    public String getRequestUrl() {
        // parseCards keeps the server's order, so the grid follows this type_id ordering.
        return "/api/v3/drama/getCategory?orderBy=type_id";
    }


    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }
}
