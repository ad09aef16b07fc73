/*
 * Renders one RespTask as a list card. bindViews caches the child views in a ViewHolder and makes
 * the status label clickable. bindData copies the task's name, reward, description and icon into
 * those views. A tap on the status label asks TaskHelper to execute the bound task's key. A task
 * with status 1 shows the finish mark and hides the label; for any other status, TaskHelper's
 * executor info for that key decides which of the two is shown. bindViews must run before
 * bindData, since bindData writes through the holder.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.RespTask;
import com.galvivo.utils.BirdImageLoader;

public class TaskCenterItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;
    /**
     * Task from the most recent bind; onClick reads its key, so a recycled card acts on whatever
     * it last showed.
     */
    private RespTask task;

    public TaskCenterItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View root) {
        holder = new ViewHolder(root);
        holder.statusText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_center_item_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // A card with no payload returns early and keeps whatever the previous bind left on
        // screen.
        if (data.getData() == null) {
            return;
        }
        task = (RespTask) data.getData();
        boolean isDone = task.getStatus() == 1;
        holder.nameText.setText(task.getName());
        // A reward of 20 becomes "+20" followed by a fixed suffix.
        holder.rewardText.setText("+" + task.getReward() + "金币");
        // The selected state lets the layout style finished tasks differently; the same flag
        // drives finishView below.
        holder.rewardText.setSelected(isDone);
        holder.infoText.setText(task.getDes());
        holder.finishView.setSelected(isDone);
        BirdImageLoader.loadImageWithPlaceholder(holder.iconView, task.getIcon(), R.mipmap.icon_task_default_icon);
        String info = TaskHelper.getInstance().getExecutorInfo(task.getTkey());
        if (isDone) {
            holder.statusText.setVisibility(View.GONE);
            holder.finishView.setVisibility(View.VISIBLE);
        } else {
            // With empty info the label keeps its old text, but the next line hides it. Exactly
            // one of statusText and finishView ends up visible: info "x" shows the label, while
            // empty info shows the finish mark even though status is not 1.
            if (!TextUtils.isEmpty(info)) {
                holder.statusText.setText(info);
            }
            holder.statusText.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
            holder.finishView.setVisibility(!TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        TaskHelper.getInstance().execute(getContext(), task.getTkey());
    }

    static class ViewHolder {
        ImageView iconView;
        ImageView finishView;
        TextView infoText;
        TextView rewardText;
        TextView statusText;
        TextView nameText;

        ViewHolder(View root) {
            iconView = root.findViewById(R.id.iv_icon);
            finishView = root.findViewById(R.id.iv_finish);
            infoText = root.findViewById(R.id.tv_info);
            rewardText = root.findViewById(R.id.tv_reward);
            statusText = root.findViewById(R.id.tv_status);
            nameText = root.findViewById(R.id.tv_name);
        }
    }
}
