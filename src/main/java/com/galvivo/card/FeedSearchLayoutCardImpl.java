/*
 * Shows a search bar whose hint text rotates through configured groups of words, with download and
 * history buttons beside it. A styled attribute chooses between two layouts. The word groups are
 * read from global config in bindViews and turned into rotating items each time the card attaches
 * to a window. Tapping the bar or any rotating item opens search; the two icons bounce, then open
 * their own screens.
 */
package com.galvivo.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.FragmentFilterAll;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.ConfigSearchWord;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.scroll_text.ScrollItemFlowModel;
import com.galvivo.views.scroll_text.ScrollTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Description :首页卡片item-搜索
 */
public class FeedSearchLayoutCardImpl extends AbsCardItemView implements View.OnClickListener,
        CommomListener.Callback {

    private ViewHolder viewHolder;
    private ConfigSearchWord searchWords;
    /**
     * Read from the searchStyle attribute in parseAttributes and used by getLayoutId to pick the
     * layout: 0 is the normal layout and 1 is the VIP one.
     */
    private int searchStyle = 0;
    /**
     * Passed to the history screen. It is 0 unless setTypeId1 has set it.
     */
    private int typeId = 0;

    public FeedSearchLayoutCardImpl(Context context) {
        super(context);
    }

    public FeedSearchLayoutCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedSearchLayoutCardImpl(Context context, AttributeSet attrs, int defStylrAttr) {
        super(context, attrs, defStylrAttr);
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);
        // Without attributes, as with the one-argument constructor, searchStyle keeps its default
        // of 0.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable
                    .FeedSearchLayoutCardImpl);
            searchStyle = typedArray.getInt(R.styleable.FeedSearchLayoutCardImpl_searchStyle, 0);
            typedArray.recycle();
        }
    }

    @Override
    protected void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.downloadView.setOnClickListener(this);
        viewHolder.historyView.setOnClickListener(this);
        viewHolder.searchLayout.setOnClickListener(this);
        viewHolder.scrollView.setCallback(this);
        // Loaded once here under "config.search.words". onAttachedToWindow rebuilds the rotating
        // items from this object on every attach.
        searchWords = (ConfigSearchWord) GlobalConfig.getInstance().getConfig("config.search.words", ConfigSearchWord.class, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The early return on a missing or empty config also keeps Random.nextInt away from 0,
            // which would throw IllegalArgumentException.
            if (searchWords == null || CollectionUtil.isEmpty(searchWords.getWords()))
                return;
            List<ScrollItemFlowModel> models = new ArrayList<>();
            // Each group becomes one item whose text is the group's words joined by " | ". For
            // example, ["a","b","c"] becomes "a | b | c"; an empty group gives empty text. The raw
            // group is kept with the text.
            for (int i = 0; i < searchWords.getWords().size(); i++) {
                StringBuilder builder = new StringBuilder();
                for (int j = 0; j < searchWords.getWords().get(i).size(); j++) {
                    builder.append(searchWords.getWords().get(i).get(j));
                    if (j != searchWords.getWords().get(i).size() - 1)
                        builder.append(" | ");
                }
                models.add(new ScrollItemFlowModel(builder.toString(),
                        searchWords.getWords().get(i)));
            }
            // Rotation starts at a random index from 0 to size-1, so the first hint varies between
            // attaches.
            int startPos = new Random().nextInt(models.size());
            viewHolder.scrollView.setItems(models, startPos, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void bindData(CardItemData cardData) {

    }

    @Override
    protected int getLayoutId() {
        int layoutId = R.layout.feed_search_layout_impl;
        // Any searchStyle other than 0 or 1 falls through to the normal layout set above.
        switch (searchStyle) {
            case 0:
                layoutId = R.layout.feed_search_layout_impl;
                break;
            case 1:
                layoutId = R.layout.feed_search_layout_vip_impl;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    public void onEvent(int what, Object data) {
        // Any rotating item opens the plain search screen. Neither `what` nor the item's words are
        // passed on.
        if (data instanceof ScrollItemFlowModel) {
            ActivitySearch.start(getContext());
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, not else-ifs, but the three ids differ, so a click matches
        // at most one.
        if (v.getId() == R.id.layout_search)
            ActivitySearch.start(getContext());
        if (v.getId() == R.id.iv_download) {
            AnimUtils.pressBounce(v);
            DownloadPlayerCenter.openDownloadPage(getContext());
        }
        if (v.getId() == R.id.iv_history) {
            AnimUtils.pressBounce(v);
            // Uses the last value given to setTypeId1, or 0.
            FragmentFilterAll.start(getContext(), typeId, null);
        }
    }

    public void setTypeId1(int typeId) {
        this.typeId = typeId;
    }

    static class ViewHolder {
        ImageView iconView;
        ScrollTextView scrollView;
        RelativeLayout searchLayout;
        ImageView downloadView;
        ImageView historyView;

        ViewHolder(View view) {
            iconView = view.findViewById(R.id.tv_icon);
            scrollView = view.findViewById(R.id.scroll_text_view);
            searchLayout = view.findViewById(R.id.layout_search);
            downloadView = view.findViewById(R.id.iv_download);
            historyView = view.findViewById(R.id.iv_history);
        }
    }
}
