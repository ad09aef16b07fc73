package com.galvivo.utils.statusbar;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Android M and up: the bar takes the colour and dark icons on light colours, as on Lollipop.
 */
@TargetApi(Build.VERSION_CODES.M)
class StatusBarMImpl extends StatusBarLollipopImpl {
}
