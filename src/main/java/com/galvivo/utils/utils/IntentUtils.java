package com.galvivo.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.galvivo.utils.debug.DLog;

public class IntentUtils {

    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            DLog.warn("startActivity failed: " + e);
        }
    }

    /**
     * For result when the context is (or wraps) an Activity; else a plain start in a new task.
     */
    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof Activity) {
            try {
                ((Activity) c).startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                DLog.warn("startActivityForResult failed: " + e);
            }
        } else {
            startActivity(context, intent);
        }
    }
}
