/*
 * Builds a stack of topic cards from a config entry whose key is read from the view's XML
 * attributes. parseAttributes stores the key, and bindViews uses it to fetch a ConfigIndexTopics
 * from GlobalConfig. It then fills the container with one LiveRoomDynamicCardImpl per open topic
 * and hands each child the same key. bindData does nothing, so the content depends only on the
 * config at bind time. refresh forwards to the children rather than reloading the config.
 */
package com.galvivo.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.IRefreshInterface;

public class LiveRoomDynamicCardWrapImpl extends AbsCardItemView{

    private LinearLayout contentLayout;
    private ConfigIndexTopics configTopics;
    /**
     * Stays null when the view is built without attributes, because parseAttributes returns early;
     * bindViews then passes null to GlobalConfig as-is.
     */
    private String configKey;

    public LiveRoomDynamicCardWrapImpl(Context context) {
        super(context);
    }

    public LiveRoomDynamicCardWrapImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomDynamicCardWrapImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);
        if(attrs == null) return;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DynamicCard);
        configKey = a.getString(R.styleable.DynamicCard_config_key);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_linear_layout;
    }

    @Override
    protected void bindViews(View view) {
        contentLayout = view.findViewById(R.id.layout_content) ;
        configTopics = (ConfigIndexTopics) GlobalConfig.getInstance().getConfig(configKey,ConfigIndexTopics.class,null);

        // Clearing first means a repeated bindViews rebuilds the list instead of appending
        // duplicate children.
        contentLayout.removeAllViews();

        if(configTopics != null && configTopics.getTopicList() != null){
            for(int i = 0 ; i < configTopics.getTopicList().size() ; i++){
                // Closed topics are skipped, so child positions need not match list indexes: three
                // topics with the second closed give two children.
                if(!configTopics.getTopicList().get(i).isOpen()) continue;
                LiveRoomDynamicCardImpl liveRoomDynamicCard = new LiveRoomDynamicCardImpl(getContext());
                liveRoomDynamicCard.setConfigKey(configKey);
                liveRoomDynamicCard.bindData(new CardItemData(configTopics.getTopicList().get(i)));
                contentLayout.addView(liveRoomDynamicCard);
            }
        }
    }

    /**
     * Left empty because the children come from the config, not from the adapter item.
     */
    @Override
    public void bindData(CardItemData data) {
    }

    /**
     * Calls refresh on each direct child that implements IRefreshInterface. It does nothing before
     * bindViews has set contentLayout.
     */
    public void refresh(){
        if(contentLayout != null){
            for(int i = 0 ; i < contentLayout.getChildCount() ; i++){
                if(contentLayout.getChildAt(i) instanceof IRefreshInterface){
                    ((IRefreshInterface)contentLayout.getChildAt(i)).refresh();
                }
            }
        }
    }
}
