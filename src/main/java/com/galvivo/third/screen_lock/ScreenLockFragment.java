/*
 * Fragment hosted by ScreenLockActivity; it inflates R.layout.screenlock_fragment through
 * BaseFragment. Its IScreenLockFragment callbacks are empty, so the activity's forwarded
 * visibility, time and refresh events have no effect here.
 */
package com.galvivo.third.screen_lock;

import com.galvivo.base.BaseFragment;
import com.galvivo.third.R;

public class ScreenLockFragment extends BaseFragment implements IScreenLockFragment {
    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.screenlock_fragment;
    }

    @Override public void onVisibilityChanged(boolean visible) {
        
    }

    @Override
    public void onTimeClicked() {
    
    }

    @Override
    public void onRefreshClicked() {
    
    }
}
