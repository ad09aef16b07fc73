package com.galvivo.module;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.os.Bundle;

import com.galvivo.utils.GlobalApp;
import com.galvivo.views.DialogThunderAdd;

import java.lang.ref.WeakReference;

/**
 * Follows the resumed activity, and when the clipboard changes lets DialogThunderAdd check it
 * for a download link in that activity.
 */
public class BirdActivityCallbacks implements ClipboardManager.OnPrimaryClipChangedListener,
        Application.ActivityLifecycleCallbacks {
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    public BirdActivityCallbacks() {
        ((Application) GlobalApp.getContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onPrimaryClipChanged() {
        DialogThunderAdd.checkClipboard(resumedActivity.get());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivity.get() == activity) {
            resumedActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
