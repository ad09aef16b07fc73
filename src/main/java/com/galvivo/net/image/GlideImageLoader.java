package com.galvivo.net.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class GlideImageLoader {

    /**
     * False for a null context or a finishing/destroyed activity (Glide refuses those).
     */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
