package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;

/**
 * A plain spinner shown while a request runs.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(@NonNull Context context) {
        super(context, com.galvivo.base.R.style.base_dialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
