/*
 * Shows one HomeTabs entry as a shortcut with an icon, a name and a description. Tapping it opens
 * that tab's screen inside CommonFragmentActivity. TabHelper supplies both the icon and the screen
 * from the tab's tag, and onClick relies on the homeTabs value that bindData sets.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.net.data.HomeTabs;

public class FunctionEnterItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    private HomeTabs homeTabs;

    public FunctionEnterItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View itemView) {
        viewHolder = new ViewHolder(itemView);
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.function_enter_item_card_impl;
    }

    @Override
    public void bindData(CardItemData item) {
        // There is no null check, so the item's data must be a non-null HomeTabs.
        homeTabs = (HomeTabs) item.getData();
        viewHolder.name.setText(homeTabs.getName());
        viewHolder.desc.setText(homeTabs.getDes());

        viewHolder.icon.setImageResource(TabHelper.getIconRes(homeTabs.getTag()));
    }

    @Override
    public void onClick(View v) {
        // TabHelper builds a fragment instance only so its class can be read.
        // CommonFragmentActivity.start receives just that class, built from the tag, plugin and
        // view values.
        Class enter = TabHelper.createFragment(homeTabs.getTag(), homeTabs.getPlugin(), homeTabs.getView()).getClass();
        CommonFragmentActivity.start(getContext(), enter);
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;

        ViewHolder(View view) {
            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.tv_name);
            desc = view.findViewById(R.id.tv_des);
        }
    }
}
