/*
 * Shows a section header card whose payload is a plain String, written into the single title view
 * that bindViews cached.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;

public class TaskCenterTitleItemCardImpl extends AbsCardItemView {

    private ViewHolder holder;

    public TaskCenterTitleItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View root) {
        holder = new ViewHolder(root);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_title_item_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // The cast assumes a String payload. A null payload passes through and clears the title,
        // because TextView shows nothing for setText(null).
        String title = (String) data.getData();
        holder.titleText.setText(title);
    }

    static class ViewHolder {
        TextView titleText;

        ViewHolder(View root) {
            titleText = root.findViewById(R.id.tv_title);
        }
    }
}
