/*
 * Measures bytes received between calls. getRxBytesDelta reads the device-wide TrafficStats total,
 * returns its difference from the previous reading, and stores the new total for next time. The
 * uid is looked up once, on the first getInstance.
 */
package com.galvivo.utils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.galvivo.utils.GlobalApp;

public class AppTrafficUtils {
    private static AppTrafficUtils instance ;
    private long lastTotalBytes=0;
   static int uid=0;
    public AppTrafficUtils(int uid){
        AppTrafficUtils.uid=uid;
    }

    public static AppTrafficUtils getInstance() {
        if (instance == null) {
            instance = new AppTrafficUtils( getAppUid(GlobalApp.appContext));
        }
        return instance;
    }
    public static long getTotalRxBytes() {
        return TrafficStats.getTotalRxBytes() ;
    }

    public long getRxBytesDelta() {
        long totalRxBytes = getTotalRxBytes();

        // The first call, or any call while the stored total is 0, sets the baseline and returns
        // 0. For example, totals of 1000 and then 1500 give 0 and then 500.
        if (lastTotalBytes == 0) {
            lastTotalBytes = totalRxBytes;
        }
        long costUseTraffic = totalRxBytes - lastTotalBytes;
        lastTotalBytes = totalRxBytes;
        return costUseTraffic;
    }

    public static int getAppUid(Context activity ) {
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo( activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            int uid = ai.uid;
            return uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns -1 when the package can't be found.
            return -1;
        }
    }
}
