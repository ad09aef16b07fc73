package com.galvivo.views.widgets;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvivo.utils.GlobalApp;

/**
 * Short toasts of the app. May be called from any thread; the toast shows on the main thread and
 * replaces the one still showing.
 */
public class CommonToast {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text) || GlobalApp.getContext() == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(text);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(GlobalApp.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(String text) {
        showToast(text);
    }
}
