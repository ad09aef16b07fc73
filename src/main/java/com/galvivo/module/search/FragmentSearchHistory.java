/*
 * Panel shown under the search box that lists past searches and recommendations. It loads history
 * once when its views are set up, and again whenever refreshHistory is called after a new search
 * is saved.
 */
package com.galvivo.module.search;

import android.view.View;
import android.widget.ScrollView;

import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.card.SearchHistoryCardImpl;
import com.galvivo.card.SearchRecommendCardImpl;

public class FragmentSearchHistory extends BaseFragment
        implements View.OnClickListener {

    private ViewHolder viewHolder;

    static class ViewHolder {
        ViewHolder(View view) {
            recommendCard = view.findViewById(R.id.search_recommend_card);
            historyCard = view.findViewById(R.id.search_history_card);
            rootLayout = view.findViewById(R.id.layout_root);

        }

        // 搜索推荐卡片
        SearchRecommendCardImpl recommendCard;

        // 搜索历史卡片
        SearchHistoryCardImpl historyCard;

        ScrollView rootLayout;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_history;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews() {
        viewHolder = new ViewHolder(getRootView());
        // Giving the root a click listener makes it clickable, so taps on empty space are consumed
        // by this panel instead of reaching views beneath it; the handler itself does nothing.
        getRootView().setOnClickListener(this);
        viewHolder.historyCard.loadHistory();
    }

    public void refreshHistory() {
        // FragmentSearchHost calls this after a record is stored, so the new keyword shows without
        // reopening the screen.
        viewHolder.historyCard.loadHistory();
    }

}
