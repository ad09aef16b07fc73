/*
 * Keeps a static set of live activities. BaseActivity registers in onCreate and unregisters in
 * onDestroy. finishAll calls finish on each activity still registered.
 */
package com.galvivo.base;

import android.app.Activity;

import java.util.HashSet;

public class ActivityUtils
{
    public static HashSet<Activity> activities = new HashSet<Activity>();
    public static void register( Activity activity)
    {
        if (!activities.contains(activity)){
            activities.add(activity);
        }
    }
    public static void unregister( Activity activity)
    {
        if (activities.contains(activity)){
            activities.remove(activity);
        }
    }

    public static void finishAll()
    {
        if (activities == null ||activities.size() == 0){
            return;
        }
        // finish does not remove entries itself; each activity leaves the set only when its
        // unregister runs.
        for (Activity activity: activities) {
            if (null != activity){
                activity.finish();
            }
        }
    }
}
