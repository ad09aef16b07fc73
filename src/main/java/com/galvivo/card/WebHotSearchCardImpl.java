/*
 * Shows one hot-search keyword as a label; tapping the card dispatches event 0 with the keyword
 * from the latest bind.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;

public class WebHotSearchCardImpl extends AbsCardItemView implements View.OnClickListener{

    private ViewHolder holder;

    /**
     * Null until the first bind.
     */
    private String keyword;

    public WebHotSearchCardImpl(Context context) {
        super(context);
    }

    public WebHotSearchCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHotSearchCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dispatchEvent(0,keyword);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_hot_search_cardimpl;
    }

    @Override
    public void bindData(CardItemData data) {
        // The payload must be a String; any other type fails this cast.
        keyword = (String) data.getData();
        holder.content.setText((String)data.getData());
    }

    static class ViewHolder{

        TextView content;

        ViewHolder(View root){
            content = root.findViewById(R.id.tv_content);
        }
    }
}
