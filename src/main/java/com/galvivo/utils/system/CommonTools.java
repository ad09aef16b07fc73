package com.galvivo.utils.system;

import android.content.Context;
import android.content.res.Configuration;

public class CommonTools {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
