package org.solvetra.qskinloader.impl;

import android.view.View;

import org.solvetra.qskinloader.ISkinViewHelper;

public class SkinViewHelperImpl implements ISkinViewHelper {
    private final View view;

    public SkinViewHelperImpl(View view) {
        this.view = view;
    }
}
