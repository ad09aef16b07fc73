/*
 * Builds a vertical stack of topic cards from one configuration entry whose key comes from the
 * view's XML attribute. parseAttributes stores the key, and bindViews reads the ConfigIndexTopics
 * for it and adds one FeedIndexDynamicCardImpl per topic. Each child also receives the key.
 * refreshChildren asks every refreshable child to reload its current page.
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

public class FeedIndexDynamicCardWrapImpl extends AbsCardItemView {

    private LinearLayout contentLayout;

    private String configKey;

    private ConfigIndexTopics topics;

    public FeedIndexDynamicCardWrapImpl(Context context) {
        super(context);
    }

    public FeedIndexDynamicCardWrapImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicCardWrapImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left empty because the content comes from the configuration read in bindViews, not from
     * bound data.
     */
    @Override
    public void bindData(CardItemData data) {

    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DynamicCard);
        // When the view is built without attributes, this line is not reached and configKey stays
        // null.
        configKey = ta.getString(R.styleable.DynamicCard_config_key);
    }

    @Override
    protected void bindViews(View view) {
        contentLayout = view.findViewById(R.id.layout_content);
        //  读取配置
        topics = (ConfigIndexTopics) GlobalConfig.getInstance().getConfig(configKey, ConfigIndexTopics.class, (Object) null);

        // Existing children are removed first, so the children always match the topic list that
        // was read.
        contentLayout.removeAllViews();
        if (topics != null && topics.getTopicList() != null) {
            for (int i = 0; i < topics.getTopicList().size(); i++) {
                FeedIndexDynamicCardImpl card = new FeedIndexDynamicCardImpl(getContext());
                // The key is passed before binding, so a "more" click on this child opens the list
                // by configuration key.
                card.setConfigKey(configKey);
                card.bindData(new CardItemData(topics.getTopicList().get(i)));
                contentLayout.addView(card);
            }
        }
    }

    /**
     * 刷新Item
     */
    public void refreshChildren() {
        if (contentLayout != null) {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                // Only children that implement IRefreshInterface are refreshed; other views are
                // skipped.
                if (contentLayout.getChildAt(i) instanceof IRefreshInterface) {
                    ((IRefreshInterface) contentLayout.getChildAt(i)).refresh();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_linear_layout;
    }

}
