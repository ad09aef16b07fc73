/*
 * Displays one UserLevelsModel as a card. bindViews caches the text views, and bindData copies the
 * model's name, limit description and description into them. This class registers no click
 * listeners of its own.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.UserLevelsModel;

public class TaskItemCardImpl extends AbsCardItemView {

    private ViewHolder holder;

    /**
     * Stored on each bind, but it is read only inside bindData.
     */
    private UserLevelsModel userLevels;

    public TaskItemCardImpl(Context context) {
        super(context);
    }

    public TaskItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View root) {
        holder = new ViewHolder(root);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_item_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // A null payload returns early, leaving the previous level's text on a recycled card.
        if (data.getData() == null) {
            return;
        }
        userLevels = (UserLevelsModel) data.getData();
        holder.nameText.setText(userLevels.getName());
        // The limit description goes into the tv_ext view, and the plain description goes into
        // tv_info.
        holder.extText.setText(userLevels.getLimitDes());
        holder.infoText.setText(userLevels.getDes());
    }

    static class ViewHolder {
        TextView nameText;
        TextView infoText;
        TextView extText;
        RelativeLayout contentLayout;

        ViewHolder(View root) {
            nameText = root.findViewById(R.id.tv_name);
            infoText = root.findViewById(R.id.tv_info);
            extText = root.findViewById(R.id.tv_ext);
            contentLayout = root.findViewById(R.id.layout_content);
        }
    }
}
