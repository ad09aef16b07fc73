package com.galvivo.player.float_video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galvivo.utils.permission.MiuiUtils;
import com.galvivo.utils.permission.RomUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.SampleDialog;

/**
 * Checks and, when needed, requests the permission to draw the floating video over other apps.
 */
public class FloatPermissionAdapter {

    /**
     * Returns true only when the overlay can be shown now; a null activity returns false. When
     * permission is missing it shows a prompt or opens the MIUI settings and returns false, so
     * callers must try again after the user grants it.
     */
    public static boolean checkOverlayPermission(Activity activity) {
        if (activity == null)
            return false;
        FloatPermissionAdapter permission = new FloatPermissionAdapter();
        // From API 23 there is a runtime overlay check. On API 19–22 only MIUI is checked, and
        // below 19 the answer is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(activity)) {
                return true;
            } else {
                SampleDialog dialog = new SampleDialog(activity);
                dialog.setTitleText("权限提示");
                dialog.setContentText("需要悬浮窗权限，请去设置打开");
                dialog.setConfirmText("去打开");
                dialog.setCancelText("取消");
                dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
                    @Override
                    public void onItemClick(boolean confirm) {
                        dialog.dismiss();
                        if (!confirm)
                            return;
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The "package:" URI opens this app's own entry on the overlay
                            // settings page.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            intent.putExtra("packageName", activity.getPackageName());
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // Falls back to the app's details page when the overlay settings
                            // screen cannot be started.
                            CommonUtils.openAppDetailSettings(activity, activity.getPackageName());
                        }
                    }
                });
                dialog.show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (RomUtils.isMiui()) {
                if (!MiuiUtils.checkFloatPermission(activity)) {
                    permission.openMiuiPermissionSettings(activity);
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    public void openMiuiPermissionSettings(Activity activity) {
        MiuiUtils.applyPermission(activity);
    }

}
