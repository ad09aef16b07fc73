/*
 * Shows battery text, level and charging state taken from a ScreenLockEvent. It also builds a
 * fixed AttrsModel, which it hands to the base item view through getTargetModel.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockEvent;

public class ScreenLockItemBatteryView extends ScreenLockBaseItemView {

    static class ViewHolder {
        BatteryProgressView progressView;
        TextView textView;

        ViewHolder(View view) {
            progressView = view.findViewById(R.id.iv_battery);
            textView = view.findViewById(R.id.tv_battery);
        }
    }

    private ViewHolder viewHolder;
    private float maxHeight;
    private AttrsModel attrsModel;

    public ScreenLockItemBatteryView(Context context) {
        super(context);
    }

    public ScreenLockItemBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInflated(View view) {
        viewHolder = new ViewHolder(view);
        maxHeight = getResources().getDimension(R.dimen.screen_lock_header_max_height);
        attrsModel = new AttrsModel();
        // The target sits scale * 60 below the header's max height and is fully transparent.
        attrsModel.translationY = maxHeight + scale * 60;
        attrsModel.alpha = 0;
    }

    @Override
    protected AttrsModel getTargetModel() {
        return attrsModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_battery_view;
    }

    public void updateBattery(ScreenLockEvent event) {
        // Before onInflated the holder is null, so early updates or null events are dropped rather
        // than kept for later.
        if (viewHolder == null || event == null) {
            return;
        }
        viewHolder.textView.setText(event.batteryStatus);
        viewHolder.progressView.setProgress(event.batteryLevel);
        viewHolder.progressView.setStatus(event.chargingState);
    }
}
