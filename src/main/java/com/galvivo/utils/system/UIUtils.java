package com.galvivo.utils.system;

import android.content.Context;

public class UIUtils {

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dp2px(context, dp);
    }
}
