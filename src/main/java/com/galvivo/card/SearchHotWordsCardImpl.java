/*
 * Builds a flow of tappable hot search words from the global config entry config.search.words. The
 * card ignores the CardItemData passed to bindData and reads the config on every call. For that
 * reason bindViews calls bindData(null) to fill the card as soon as its views exist. Each word
 * becomes its own tag view, and tapping one posts a SearchEvent carrying that word.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.event.SearchEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigSearchWord;
import com.galvivo.views.widgets.FlowLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索热词卡片，包含多个搜索热词。
 * 可点击搜索热词立即执行搜索操作。
 */
public class SearchHotWordsCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;
    private ConfigSearchWord searchWords;

    public SearchHotWordsCardImpl(Context context) {
        super(context);
    }

    public SearchHotWordsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHotWordsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        // Passing null works because bindData never reads its argument.
        bindData(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_hotwords_card_impl;
    }

    @Override
    public void bindData(CardItemData item) {
        searchWords = (ConfigSearchWord) GlobalConfig.getInstance().getConfig("config.search.words", ConfigSearchWord.class, null);
        // A missing config or a missing word list hides the whole card.
        if (searchWords == null || searchWords.getWords() == null) {
            this.setVisibility(GONE);
            return;
        }

        // Nested word lists are flattened by appending every word with a trailing comma and
        // splitting afterwards. For example, [[a, b], [c]] builds a,b,c, which splits into a, b
        // and c because split drops trailing empty strings. A word that itself contains a comma
        // becomes separate tags, and null inner lists are skipped.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < searchWords.getWords().size(); i++) {
            // Each entry is cast to a List of String, so an element of another type throws here.
            List<String> names = (List<String>) searchWords.getWords().get(i);
            if (names != null) {
                for (int j = 0; j < names.size(); j++) {
                    builder.append(names.get(j));
                    builder.append(",");
                }
            }
        }

        String[] strings = builder.toString().split(",");
        if (strings == null || strings.length == 0) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        // Old tags are cleared only after the card is known to have words, and then one tag is
        // added for each split string.
        holder.flowView.removeAllViews();

        for (int index = 0; index < strings.length; index++) {
            ItemViewHolder itemView = new ItemViewHolder();
            itemView.setKeyword(strings[index]);
            holder.flowView.addView(itemView.itemView);
        }
    }

    @Override
    public void onClick(View v) {
    }

    static class ViewHolder {

        FlowLayout flowView;

        ViewHolder(View view) {
            flowView = view.findViewById(R.id.flow_view);
        }
    }

    public class ItemViewHolder implements View.OnClickListener {

        private String  keyword;
        private View    itemView;
        private TextView nameView;

        public ItemViewHolder() {
            // Inflated without a parent; the flow layout becomes its parent when addView runs.
            itemView = LayoutInflater.from(SearchHotWordsCardImpl.this.getContext()).inflate(R.layout.search_tags_card_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
            nameView.setText(keyword);
        }

        @Override
        public void onClick(View v) {
            SearchEvent event = new SearchEvent(0);
            event.keyword = keyword;
            EventBus.getDefault().post(event);
        }
    }
}
