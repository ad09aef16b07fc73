/*
 * Shows the current time from ScreenLockDateHelper. Its AttrsModel target shrinks the text to
 * 0.413 of its size and offsets it to match the collapsed header, which it hands to the base item
 * view through getTargetModel.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockDateHelper;
import com.galvivo.utils.utils.DensityUtil;

public class ScreenLockItemTimeView extends ScreenLockBaseItemView {

    static class ViewHolder {
        TextView timeView;

        ViewHolder(View view) {
            timeView = view.findViewById(R.id.tv_time);
        }
    }

    private ViewHolder viewHolder;
    private float minHeight;
    private float maxHeight;
    private float heightRange;
    private AttrsModel attrsModel;

    public ScreenLockItemTimeView(Context context) {
        super(context);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInflated(View view) {
        viewHolder = new ViewHolder(this);
        maxHeight = getResources().getDimension(R.dimen.screen_lock_header_max_height);
        minHeight = getResources().getDimension(R.dimen.screen_lock_header_min_height);
        heightRange = maxHeight - minHeight;
        float timeTextWidth = getResources().getDimension(R.dimen.screen_lock_top_time_width);
        float timeTextHeight = DensityUtil.dp2px(64f);

        // Both offsets use half the scaled size. For a 600 px wide text, translationX is -600 *
        // 0.413 * 0.5 = -123.9. The 64 dp text height is reduced the same way before being taken
        // from heightRange.
        float translationX = -timeTextWidth * 0.413f * 0.5f;
        float translationY = heightRange - timeTextHeight * 0.413f * 0.5f;

        attrsModel = new AttrsModel(translationX, translationY);
        attrsModel.scaleY = 0.413f;
        attrsModel.scaleX = 0.413f;

        initLayout();
    }

    @Override
    protected AttrsModel getTargetModel() {
        return attrsModel;
    }

    public void initLayout() {
        // Does nothing before onInflated; call it again to refresh the time.
        if (viewHolder == null) {
            return;
        }
        viewHolder.timeView.setText(ScreenLockDateHelper.getTime());
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_time_view;
    }
}
