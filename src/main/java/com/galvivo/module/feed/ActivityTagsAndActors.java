/*
 * Shows a three-column grid of popular actors, or of popular channels for any type other than 0,
 * built from a JSON string kept in GlobalConfig instead of from a request URL. start puts the type
 * into the intent. setupViews reads the type, sets the title, picks the matching config string and
 * hands it to listHelper.loadData. parseCards decodes a string of the ConfigIndexModels shape into
 * cards. Refresh, load-more and the header are all turned off, so the list is filled once per
 * launch.
 */
package com.galvivo.module.feed;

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
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.OnClickFilteListener;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityTagsAndActors extends SwipeListActivity {
    /**
     * Selects the list: 0 means actors and any other value means channels. It also stays 0 when
     * the intent carries no "type" extra.
     */
    private int type = 0;
    private ViewHolder viewHolder;

    /**
     * Looks up the views of activity_tags_and_actors by id, so it is built in setupViews and every
     * id it asks for must exist in that layout.
     */
    class ViewHolder {
        LinearLayout backLayout;
        TextView titleView;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;

        ViewHolder(SwipeListActivity swipeListActivity) {
            backLayout = swipeListActivity.findViewById(R.id.layout_back);
            titleView = swipeListActivity.findViewById(R.id.tv_title);
            recyclerView = swipeListActivity.findViewById(R.id.recycler_view);
            refreshLayout = swipeListActivity.findViewById(R.id.layout_refresh);
            stateLayout = swipeListActivity.findViewById(R.id.layout_state);
        }
    }

    /**
     * Raw JSON strings read from GlobalConfig on each setupViews call. Each is null when its key
     * is absent, because null is the default passed in.
     */
    private String actorsConfig;
    private String tagsConfig;

    @Override
    public void setupViews() {
        viewHolder = new ViewHolder(this);
        type = getIntent().getIntExtra("type",0);
        // The title reads "popular actors list" for type 0 and "popular channels list" otherwise.
        viewHolder.titleView.setText(type == 0 ? "热门演员列表" : "热门频道列表");
        actorsConfig = GlobalConfig.getInstance().getString("config.index.actors", null);
        tagsConfig = GlobalConfig.getInstance().getString("config.index.tags", null);
        viewHolder.backLayout.setOnClickListener(new OnClickFilteListener() {
            @Override
            public void onFilteredClick(View v) {
                finish();
            }
        });
        // Passes the config string itself instead of a URL, which is why getRequestUrl returns
        // null.
        listHelper.loadData(type == 0 ? actorsConfig : tagsConfig,true);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        List<CardItemData> list = new ArrayList<>();
        // Each entry of getList becomes one card. Card type 37 is used for actors and 38 for
        // channels, so the card factory can draw the two lists differently.
        ConfigIndexModels actors = GsonHelper.getInstance().fromJson(response, ConfigIndexModels.class);
        for (int i = 0; i < actors.getList().size(); i++) {
            list.add(new CardItemData(type == 0 ? 37 : 38, actors.getList().get(i)));
        }
        return list;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isHeaderEnabled() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tags_and_actors;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Three columns, which the grid keeps for both actors and channels.
        return new GridLayoutManager(getBaseContext(), 3);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    /**
     * Callers pass 0 for actors or any other value for channels; the value reaches setupViews
     * through the "type" extra.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ActivityTagsAndActors.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
