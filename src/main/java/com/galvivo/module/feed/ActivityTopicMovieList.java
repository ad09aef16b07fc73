/*
 * Shows the dramas of one topic as a grid. readExtras finds the topic in one of two ways: from a
 * TopicListBean passed in the intent by startWithTopic, or by matching topicName against the
 * ConfigIndexTopics stored in GlobalConfig under the configKey given to startWithConfigKey. The
 * topic's id list becomes vodIds, which getRequestParams sends with the drama list request. The
 * topic's style picks both the card type in parseCards and the column count in getLayoutManager.
 * Pull-to-refresh is on and load-more is off.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.SwipeListActivity;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.OnClickFilteListener;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityTopicMovieList extends SwipeListActivity {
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

    private ViewHolder viewHolder;
    private ConfigIndexTopics topicsConfig;
    private ConfigIndexTopics.TopicListBean topicBean;
    /**
     * Used as the title and, on the config-key path, as the name that selects the topic.
     */
    private String topicName = "";

    /**
     * Sets vodIds and topicBean, which getRequestParams, parseCards and getLayoutManager read
     * later.
     */
    @Override
    protected void readExtras() {
        super.readExtras();
        topicName = getIntent().getStringExtra("topicName");
        configKey = getIntent().getStringExtra("configKey");
        topicBean = (ConfigIndexTopics.TopicListBean) getIntent().getSerializableExtra("topicList");
        if(topicBean == null){
            // On this path the first topic whose name equals topicName wins; TextUtils.equals also
            // treats two nulls as equal. When the config is missing or no name matches, topicBean
            // and vodIds stay null. The request then carries a null vodIds, and the style falls
            // back to the defaults below.
            topicsConfig = GlobalConfig.getInstance().getObject(configKey, ConfigIndexTopics.class, null);
            for (int i = 0; topicsConfig != null && i < topicsConfig.getTopicList().size(); i++) {
                if (TextUtils.equals(topicsConfig.getTopicList().get(i).getName(), topicName)) {
                    vodIds = topicsConfig.getTopicList().get(i).getList();
                    topicBean = topicsConfig.getTopicList().get(i);
                    break;
                }
            }
        }else{
            // On the startWithTopic path the passed bean supplies the ids directly, and no config
            // lookup is made.
            vodIds = topicBean.getList();
        }

    }

    @Override
    public void setupViews() {
        viewHolder = new ViewHolder(this);
        viewHolder.titleView.setText(topicName);
        viewHolder.backLayout.setOnClickListener(new OnClickFilteListener() {
            @Override
            public void onFilteredClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getRequestUrl() {
        // Only brief=true sits in the URL; vodIds is added as a parameter by getRequestParams.
        return "api/v3/drama/list?brief=true";
    }

    @Override
    public List<CardItemData> parseCards(String response) {
        List<CardItemData> list = new ArrayList<>();
        RespDrama movieList = GsonHelper.getInstance().fromJson(response, RespDrama.class);
        if (movieList != null && movieList.getData() != null && movieList.getData().getList() != null) {
            for (int i = 0; i < movieList.getData().getList().size(); i++) {
                // The card type follows the topic style. Without a topic it is 800. Styles 0, 3
                // and 5 give 39, style 1 gives 40, and styles 2, 4 and 6 give 41. Any other style
                // keeps 800. For example, style 4 yields type 41 here and two columns in
                // getLayoutManager.
                int type = 800;
                if (topicBean != null) {
                    if (topicBean.getStyle() == 0) {
                        type = 39;
                    }
                    if (topicBean.getStyle() == 1) {
                        type = 40;
                    }
                    if (topicBean.getStyle() == 2) {
                        type = 41;
                    }
                    if (topicBean.getStyle() == 3) {
                        type = 39;
                    }
                    if (topicBean.getStyle() == 4) {
                        type = 41;
                    }
                    if (topicBean.getStyle() == 5) {
                        type = 39;
                    }
                    if (topicBean.getStyle() == 6) {
                        type = 41;
                    }
                }

                list.add(new CardItemData(type, movieList.getData().getList().get(i)));
            }
        }
        return list;
    }

    /**
     * Set only when the activity is started by startWithConfigKey; null on the startWithTopic
     * path.
     */
    private String configKey;
    /**
     * The topic's list value exactly as getList returns it, sent unchanged as the vodIds request
     * parameter.
     */
    private String vodIds;

    @Override
    public Map<String, String> getRequestParams() {
        // The parent may return null, so a fresh map is made. put then adds vodIds, or replaces a
        // value the parent already supplied.
        Map<String, String> params = super.getRequestParams();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("vodIds", vodIds);
        return params;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_topic_movie_list;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count matches the card type chosen in parseCards. Styles that give type 39
        // get three columns, and styles that give 40 or 41 get two. With no topic or an unknown
        // style (-1, 7 and so on) the count follows GCDefaultConst.isHorizontalStyle: two columns
        // if it is true, three if not.
        int style = topicBean != null ? topicBean.getStyle() : -1;
        int span;
        switch (style) {
            case 0:
            case 3:
            case 5:
                span = 3;
                break;
            case 1:
            case 2:
            case 4:
            case 6:
                span = 2;
                break;
            default:
                span = GCDefaultConst.isHorizontalStyle() ? 2 : 3;
        }
        return new GridLayoutManager(getBaseContext(), span);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    /**
     * Sends no topic bean, so readExtras looks the topic up by name under configKey.
     */
    public static void startWithConfigKey(Context context, String configKey, String topicName) {
        Intent intent = new Intent(context, ActivityTopicMovieList.class);
        intent.putExtra("topicName", topicName);
        intent.putExtra("configKey", configKey);
        context.startActivity(intent);
    }


    /**
     * Sends the topic as a Serializable extra and no configKey, so readExtras skips the config
     * lookup.
     */
    public static void startWithTopic(Context context, ConfigIndexTopics.TopicListBean topic, String topicName) {
        Intent intent = new Intent(context, ActivityTopicMovieList.class);
        intent.putExtra("topicName", topicName);
        intent.putExtra("topicList", topic);
        context.startActivity(intent);
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }
}
