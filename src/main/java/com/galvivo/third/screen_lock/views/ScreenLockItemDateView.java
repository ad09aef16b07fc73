/*
 * Shows the current date and lunar date strings from ScreenLockDateHelper. It gives the base item
 * view an AttrsModel target through getTargetModel. On each progress update it also fades the
 * lunar line on its own.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockDateHelper;
import com.galvivo.utils.utils.DensityUtil;

public class ScreenLockItemDateView extends ScreenLockBaseItemView {

    public static class ViewHolder {
        TextView lunarView;
        TextView dateView;

        public ViewHolder(View view) {

            dateView = view.findViewById(R.id.tv_date);
            lunarView = view.findViewById(R.id.tv_date_nongli);
        }
    }

    protected ViewHolder viewHolder;
    protected AttrsModel attrsModel;
    private float maxHeight;
    private float minHeight;
    private float heightRange;

    public ScreenLockItemDateView(Context context) {
        super(context);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInflated(View view) {
        viewHolder = new ViewHolder(this);
        maxHeight = getResources().getDimension(R.dimen.screen_lock_header_max_height);
        minHeight = getResources().getDimension(R.dimen.screen_lock_header_min_height);
        heightRange = maxHeight - minHeight;
        float translationX = DensityUtil.dp2px(90f);
        // The target moves the item 90 dp right and heightRange plus 10 dp down.
        float translationY = heightRange + DensityUtil.dp2px(10f);
        attrsModel = new AttrsModel(translationX, translationY);
        initLayout();
    }

    public void initLayout() {
        // Does nothing before onInflated; call it again to refresh both texts.
        if (viewHolder == null) {
            return;
        }
        viewHolder.dateView.setText(ScreenLockDateHelper.getDate());
        viewHolder.lunarView.setText(ScreenLockDateHelper.getLunarDate());
    }

    @Override
    public void applyProgress(float progress) {
        super.applyProgress(progress);
        if (viewHolder == null) {
            return;
        }
        //农历需要额外动画透明
        float alpha = 0.5f - progress * 0.5f;
        viewHolder.lunarView.setAlpha(alpha);
    }

    @Override
    protected AttrsModel getTargetModel() {
        return attrsModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_date_view;
    }
}
