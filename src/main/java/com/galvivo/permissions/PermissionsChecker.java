package com.galvivo.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and asks for runtime permissions for one activity. The activity hands its
 * onRequestPermissionsResult on to {@link #onRequestPermissionsResult}.
 */
public class PermissionsChecker {

    private static final int REQUEST_CODE = 0x7e01;

    private final Activity activity;
    private PermissionsCallback callback;

    public PermissionsChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls back at once when every permission is held, else asks for the missing ones.
     */
    public void requestPermissions(String[] permissions, PermissionsCallback callback) {
        List<String> lacking = new ArrayList<>();
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                lacking.add(permission);
            }
        }
        if (lacking.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, lacking.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        PermissionsCallback listener = callback;
        callback = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
