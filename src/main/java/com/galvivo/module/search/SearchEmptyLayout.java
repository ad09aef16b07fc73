/*
 * Layout shown when a search has nothing to show. Once inflated, it wires its search button so
 * that each click posts a SearchSwitchEvent on the default EventBus for whichever subscribers
 * handle it. setKeyword only stores the given value in this class.
 */
package com.galvivo.module.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.event.SearchSwitchEvent;

import org.greenrobot.eventbus.EventBus;

public class SearchEmptyLayout extends BaseLayout implements View.OnClickListener {

    private String keyword;
    private ViewHolder viewHolder;

    public SearchEmptyLayout(Context context) {
        super(context);
    }

    public SearchEmptyLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SearchEmptyLayout(Context context, AttributeSet attr, int with) {
        super(context, attr, with);
    }

    @Override
    protected void onViewInflated(View view) {
        // findViewById can only find the button after inflation, so the click listener is attached
        // here rather than in the constructors.
        viewHolder = new ViewHolder(view);
        viewHolder.searchButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_empty_layout_impl;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        // Only clicks from btn_search act; any other id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.btn_search: {
                // Each click hands a new SearchSwitchEvent, with no keyword or other data, to
                // EventBus.getDefault().post.
                EventBus.getDefault().post(new SearchSwitchEvent());
                break;
            }
        }
    }

    static class ViewHolder {
        TextView emptyMessageView;
        Button searchButton;

        ViewHolder(View v) {
            emptyMessageView = v.findViewById(R.id.tv_empty_msg);
            searchButton = v.findViewById(R.id.btn_search);
        }
    }
}
