/*
 * Shows one browsing-history entry with its name (or its URL when the name is empty) and its URL,
 * and reports taps through dispatchEvent. A tap on the close icon removes the entry by URL and
 * dispatches event 1 with no payload. A tap anywhere else dispatches event 0 with the bound
 * WebHistory. bindData must run before any tap because onClick reads the history field.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebHistoryService;

public class WebHistoryCardImpl extends AbsCardItemView implements View.OnClickListener{

    private ViewHolder holder;

    /**
     * Set by bindData and read by onClick.
     */
    private WebHistory history;

    public WebHistoryCardImpl(Context context) {
        super(context);
    }

    public WebHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        holder.close.setOnClickListener(this);
        // The whole card and the close icon share one listener; onClick branches on view id.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close){
            // Removes the stored entry by its URL, then sends event 1 with a null payload.
            WebHistoryService.removeHistory(
                    history.getSiteUrl()
            );

            dispatchEvent(1,null);

        }else{
            dispatchEvent(0,history);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_history_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // The payload must be a non-null WebHistory.
        history = (WebHistory) data.getData();

        holder.name.setText(history.getSiteName());

        // An empty name falls back to the URL, so both lines then show the URL.
        if(TextUtils.isEmpty(history.getSiteName())) {
            holder.name.setText(history.getSiteUrl());
        }
        // The icon is not set here, so it keeps the layout's image.
        holder.ext.setText(history.getSiteUrl());
    }

    static class ViewHolder{

        ImageView icon;
        TextView name;
        TextView ext;
        LinearLayout content;

        ImageView close;

        ViewHolder(View root){
            icon = root.findViewById(R.id.iv_icon);
            name = root.findViewById(R.id.tv_name);
            ext = root.findViewById(R.id.tv_ext);
            content = root.findViewById(R.id.layout_content);

            close = root.findViewById(R.id.iv_close);
        }
    }
}
