package com.galvivo.views.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.views.R;

/**
 * An image that switches between a checked and an unchecked drawable. A tap flips the state and
 * tells the listener; setSwitchStatus changes it without telling.
 */
public class SwitchImageView extends AppCompatImageView implements View.OnClickListener {

    private boolean switchStatus;
    private int drawableChecked = R.drawable.views_switch_checked;
    private int drawableUnchecked = R.drawable.views_switch_unchecked;
    private OnSwitcherListener onSwitcherListener;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(this);
        updateDrawable();
    }

    @Override
    public void onClick(View v) {
        setSwitchStatus(!switchStatus);
        if (onSwitcherListener != null) {
            onSwitcherListener.onStateChanged(switchStatus);
        }
    }

    public void setSwitchStatus(boolean on) {
        this.switchStatus = on;
        updateDrawable();
    }

    public boolean getSwitchStatus() {
        return switchStatus;
    }

    public void setDrawableChecked(int resId) {
        this.drawableChecked = resId;
        updateDrawable();
    }

    public void setDrawableUnchecked(int resId) {
        this.drawableUnchecked = resId;
        updateDrawable();
    }

    private void updateDrawable() {
        setSelected(switchStatus);
        setImageResource(switchStatus ? drawableChecked : drawableUnchecked);
    }

    public void setOnSwitcherListener(OnSwitcherListener listener) {
        this.onSwitcherListener = listener;
    }

    public interface OnSwitcherListener {
        void onStateChanged(boolean isOn);
    }
}
