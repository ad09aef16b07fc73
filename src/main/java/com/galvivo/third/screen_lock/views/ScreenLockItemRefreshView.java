/*
 * Spins a refresh icon with a repeating rotation that is created lazily and can be started and
 * stopped. It also computes an AttrsModel offset in onInflated, the same way the menu item does.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.galvivo.third.R;

public class ScreenLockItemRefreshView extends ScreenLockBaseItemView {

    private float minHeight;
    private float maxHeight;
    private float heightRange;
    private AttrsModel attrsModel;
    private View rotateView;
    private RotateAnimation rotateAnimation;

    public ScreenLockItemRefreshView(Context context) {
        super(context);
    }

    public ScreenLockItemRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInflated(View view) {
        rotateView = view.findViewById(R.id.iv_rotate);
        maxHeight = getResources().getDimension(R.dimen.screen_lock_header_max_height);
        minHeight = getResources().getDimension(R.dimen.screen_lock_header_min_height);
        heightRange = maxHeight - minHeight;
        attrsModel = new AttrsModel();
        attrsModel.translationY = heightRange + scale * 10;
        attrsModel.alpha = 1;
    }

    @Override
    public void applyProgress(float progress) {
        super.applyProgress(progress);
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_refresh_view;
    }

    public void initLayout() {
        if (rotateAnimation == null) {
            // Turns 0 to -360 degrees once per second, linearly and forever, about the icon's
            // current pivot in pixels.
            rotateAnimation = new RotateAnimation(0, -360, rotateView.getPivotX(), rotateView.getPivotY());
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        // Repeated calls restart the same animation instance rather than building a new one.
        rotateView.startAnimation(rotateAnimation);
    }

    /**
     * Expects initLayout to have run first, since it cancels the animation that method creates,
     * then resets it and detaches it from the icon.
     */
    public void stopRotation() {
        rotateAnimation.cancel();
        rotateAnimation.reset();
        rotateView.clearAnimation();
    }

    @Override
    protected AttrsModel getTargetModel() {
        return null;
    }
}
