/*
 * Shows the cast_controller_activity layout and sets up nothing else in initView.
 */
package com.galvivo.cast;

import com.galvivo.base.BaseActivity;
import com.wilbur.clingdemo.R;

public class CastControllerActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.cast_controller_activity;
    }

    @Override
    protected void initView() {

    }
}
