package com.galvivo.engineer;

import android.os.SystemClock;
import android.view.View;

import com.galvivo.views.widgets.CommonToast;

/**
 * Seven quick taps on the attached view (the version text) turn engineer mode on or off. The
 * switches take effect at the next start.
 */
public class EngineerHelper {

    private static final int TAP_COUNT = 7;
    private static final long TAP_INTERVAL = 500;

    public static void attach(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            private int taps;
            private long lastTap;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                taps = now - lastTap < TAP_INTERVAL ? taps + 1 : 1;
                lastTap = now;
                if (taps < TAP_COUNT) {
                    return;
                }
                taps = 0;
                EngineerConfig config = EngineerConfig.getInstance();
                boolean enable = !config.engineerModeEnabled;
                config.engineerModeEnabled = enable;
                config.loggerViewEnabled = enable;
                config.exitEnabled = enable;
                config.save();
                CommonToast.showToast(enable ? "工程师模式已打开，重启后生效" : "工程师模式已关闭，重启后生效");
            }
        });
    }
}
