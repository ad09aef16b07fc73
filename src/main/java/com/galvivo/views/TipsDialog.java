package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.galvivo.bird.R;

/**
 * The usage notice shown on the first start. While it shows (state 1) it can only be closed by its
 * button, and ActivityTab swallows Back.
 */
public class TipsDialog extends Dialog implements View.OnClickListener {

    private static final String PREFS = "tips_dialog";
    private static final String KEY_SHOWN = "tips_shown";
    private static int state;

    private TipsDialog(Activity activity) {
        super(activity, com.galvivo.base.R.style.base_dialog_distouch);
        setContentView(R.layout.tips_dialog);
        setCancelable(false);
        findViewById(R.id.tv_btn_submit).setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                state = 0;
            }
        });
    }

    public static void showIfNeeded(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_SHOWN, false) || activity.isFinishing()) {
            return;
        }
        new TipsDialog(activity).show();
        state = 1;
    }

    public static int getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply();
        dismiss();
    }
}
