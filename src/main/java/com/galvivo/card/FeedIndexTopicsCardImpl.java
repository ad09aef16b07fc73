/*
 * Shows one topic from the card data: its name, description, cover and a count of its entries. The
 * count is the number of comma-separated items in the topic's list string, followed by "部".
 * Tapping the card sets the topic's style to -1 and opens the topic movie list.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.feed.ActivityTopicMovieList;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RectRelativeLayout;

/**
 * Description :首页卡片item-专题
 */
public class FeedIndexTopicsCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Set by bindData and read by onClick, so a tap before the first bind dereferences null.
     */
    private ConfigIndexTopics.TopicListBean topic;

    public FeedIndexTopicsCardImpl(Context context) {
        super(context);
    }

    public FeedIndexTopicsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FeedIndexTopicsCardImpl(Context context, AttributeSet attrs, int defStylrAttr) {
        super(context, attrs, defStylrAttr);

    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        // The listener goes on the card itself, so a tap anywhere on it opens the topic.
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.feed_index_topics_card_impl;
    }

    @Override
    public void bindData(CardItemData cardData) {

        // Card data must hold a ConfigIndexTopics.TopicListBean, or the cast throws
        // ClassCastException.
        topic = (ConfigIndexTopics.TopicListBean) cardData.getData();
        viewHolder.nameView.setText(topic.getName());
        viewHolder.desView.setText(topic.getDes());
        // Example: "12,34,56" splits into 3 parts and shows "3部". String.split drops trailing
        // empty parts, so "12,34," also counts 2. A null or empty list clears the text.
        if (!TextUtils.isEmpty(topic.getList()))
            viewHolder.countView.setText(topic.getList().split(",").length + "部");
        else
            viewHolder.countView.setText("");
        // Shows the grey color resource as a placeholder while the cover loads.
        BirdImageLoader.loadImageWithPlaceholder(viewHolder.thumbView,
                topic.getCover(), R.color.color_ff383838);

    }

    @Override
    public void onClick(View v) {
        // The style is changed on the bound topic object itself before it is passed to the next
        // screen.
        topic.setStyle(-1);
        ActivityTopicMovieList.startWithTopic(getContext(), topic, topic.getName());

    }

    static class ViewHolder {
        ImageView thumbView;
        TextView nameView;
        TextView desView;
        TextView countView;
        RectRelativeLayout wrapperLayout;

        ViewHolder(View view) {
            thumbView = view.findViewById(R.id.iv_thumb);
            wrapperLayout = view.findViewById(R.id.layout_wrapper);
            nameView = view.findViewById(R.id.tv_name);
            desView = view.findViewById(R.id.tv_des);
            countView = view.findViewById(R.id.tv_count);

        }
    }
}
