/*
 * Shows one past search, its keyword on the first line and its engine on the second. Tapping
 * anywhere on the card dispatches event 0 with the whole WebSearchHistory from the latest bind, so
 * the receiver gets both the keyword and the engine.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.WebSearchHistory;

public class WebSearchHistoryCardImpl extends AbsCardItemView implements View.OnClickListener{

    private ViewHolder holder;

    /**
     * Set by bindData and sent as the event payload on tap.
     */
    private WebSearchHistory history;

    public WebSearchHistoryCardImpl(Context context) {
        super(context);
    }

    public WebSearchHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebSearchHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        // The whole card is the only view this class registers as clickable.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dispatchEvent(0,history);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_search_history_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // The payload must be a non-null WebSearchHistory.
        history = (WebSearchHistory) data.getData();

        holder.name.setText(history.getKeyword());
        holder.ext.setText(history.getEngine());
    }

    static class ViewHolder{

        ImageView icon;
        TextView name;
        TextView ext;
        LinearLayout content;

        ViewHolder(View root){
            icon = root.findViewById(R.id.iv_icon);
            name = root.findViewById(R.id.tv_name);
            ext = root.findViewById(R.id.tv_ext);
            content = root.findViewById(R.id.layout_content);
        }
    }
}
