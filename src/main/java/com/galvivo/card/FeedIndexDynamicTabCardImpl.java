/*
 * Builds one DynamicCardHostView per topic group read from the "config.index.topics.tabs"
 * configuration list and stacks them vertically. Before handing a group to its host, it copies the
 * group's style and maxLines onto every topic in it. Each host gets a fixed height computed from
 * the screen width, the group style and maxLines. The whole card is hidden when the list is
 * absent.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.utils.ScreenUtils;
import com.galvivo.views.dynamic_card.DynamicCardHostView;

import java.util.List;

/**
 * 动态卡片. 配置名：config.index.topics.tabs
 */
public class FeedIndexDynamicTabCardImpl extends AbsCardItemView {

    private List<ConfigIndexTopics> topicGroups;

    private LinearLayout container;

    public FeedIndexDynamicTabCardImpl(Context context) {
        super(context);
    }

    public FeedIndexDynamicTabCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicTabCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        container = view.findViewById(R.id.layout_content);
        //  读取配置
        topicGroups = GlobalConfig.getInstance().getConfigList("config.index.topics.tabs",
                ConfigIndexTopics.class, null);

        // A missing list hides the card and leaves any earlier children in place; a present list
        // rebuilds them.
        if (topicGroups != null) {
            container.removeAllViews();
            for (int i = 0; i < topicGroups.size(); i++) {
                DynamicCardHostView hostView = new DynamicCardHostView(getContext());
                if (topicGroups.get(i).getTopicList() != null) {
                    // Group-level style and maxLines overwrite whatever each topic carried, so
                    // every card in a group uses the same layout and page size.
                    for (int j = 0; j < topicGroups.get(i).getTopicList().size(); j++) {
                        ((ConfigIndexTopics.TopicListBean) topicGroups.get(i).getTopicList().get(j)).setStyle(topicGroups.get(i).getTopicStyle());
                        ((ConfigIndexTopics.TopicListBean) topicGroups.get(i).getTopicList().get(j)).setMaxLines(topicGroups.get(i).getMaxLines());
                    }
                }
                hostView.setTopics(topicGroups.get(i));
                container.addView(
                        hostView,
                        createLayoutParams(topicGroups.get(i))
                );
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Heights use integer division of the width before the float factor. For example, width 1080
     * with style 0 and maxLines 2 gives 1080 / 3 = 360, then 360 × 2.03 × 2 = 1461.6, which
     * becomes 1461.
     */
    private LinearLayout.LayoutParams createLayoutParams(ConfigIndexTopics topics) {
        int width = ScreenUtils.getScreenWidth();
        float height = width;
        // Only the grid styles 0–2 scale with maxLines; the row and carousel styles have a fixed
        // height. Any other style keeps height equal to the width.
        switch (topics.getTopicStyle()) {
            case 0:
                height = width / 3 * 2.03f * topics.getMaxLines();
                break;
            case 1:
                height = width / 2 * 1.45f * topics.getMaxLines();
                break;
            case 2:
                height = width / 2 * 1.05f * topics.getMaxLines();
                break;
            case 3:
                height = width / 3 * 2.48f;
                break;
            case 4:
                height = width / 2 * 1.2f;
                break;
            case 5:
                height = width / 3 * 3.5f;
                break;
            case 6:
                height = width / 2 * 1.5f;
                break;

        }

        return new LinearLayout.LayoutParams(
                -1,
                (int) height
        );
    }

    /**
     * 刷新Item
     */
    public void refreshChildren() {
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                // Only hosts that implement IRefreshInterface receive the refresh call.
                if (container.getChildAt(i) instanceof IRefreshInterface) {
                    ((IRefreshInterface) container.getChildAt(i)).refresh();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_linear_layout;
    }

    @Override
    public void bindData(CardItemData data) {

    }
}
