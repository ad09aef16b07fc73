/*
 * Decides whether the app may show a floating window now, and if it may not, sends the user toward
 * the right permission screen. On M and later it asks Settings.canDrawOverlays and, when refused,
 * shows a confirm dialog that opens the overlay permission page. From KITKAT up to M it only
 * checks when RomUtils.isMiui() holds, and then hands off to MiuiUtils. A false result means the
 * request was only started, so the caller must try again after the user returns.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galvivo.utils.permission.MiuiUtils;
import com.galvivo.utils.permission.RomUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.SampleDialog;

public class FloatPermissionAdapter {
	/**
	 * 通常浮动窗口需要特殊权限，因此调用本方法会向用户申请相关权限。
	 *
	 * @param activity 申请权限的Activity
	 * @return true为不需要权限，直接可创建浮动窗口，false表示需要申请其他权限（如设置申请权限界面），请稍后再启动。
	 */
	public static boolean checkFloatPermission(final Activity activity) {
		// A null activity gives false, so the caller treats it as not ready and creates no window.
		if (activity == null) {
			return false;
		}
		final FloatPermissionAdapter adapter = new FloatPermissionAdapter();
		//6.0 版本之后由于 google 增加了对悬浮窗权限的管理，所以方式就统一了
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(activity)) {
				//没有悬浮窗权限,显示对话框
				final SampleDialog dialog = new SampleDialog(activity);
				dialog.setTitleText("权限提示");
				dialog.setContentText("需要悬浮窗权限，请去设置打开");
				dialog.setRightText("去打开");
				dialog.setLeftText("取消");
				dialog.setListener(new SampleDialog.OnDialogListener() {
					@Override
					public void onItemClick(boolean confirmed) {
						dialog.dismiss();
						if (!confirmed) {
							return;
						}
						try {
							Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.setData(Uri.parse("package:" + activity.getPackageName()));
							intent.putExtra("packageName", activity.getPackageName());
							activity.startActivity(intent);
						} catch (Exception exception) {
							// If the overlay settings page can't be started, meaning startActivity
							// throws, the app's details settings page opens instead so the user
							// can still grant the permission.
							CommonUtils.openAppDetailSettings(activity, activity.getPackageName());
						}

					}
				});
				dialog.show();
				// The dialog shows asynchronously, so false comes back at once, before the user
				// has chosen.
				return false;
			} else {
				return true;
			}

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if ((RomUtils.isMiui() && !MiuiUtils.checkFloatPermission(activity))) {
				adapter.jumpToMiuiSettings(activity);
				return false;
			}
		}

		// Below KITKAT, and from KITKAT to below M where RomUtils.isMiui() is false, nothing is
		// checked and the window is assumed allowed.
		return true;
	}

	/**
	 * 跳到MIUI设置界面，有可能成功，也有可能无法获得权限
	 */
	public void jumpToMiuiSettings(Activity activity) {
		MiuiUtils.applyPermission(activity);
	}


}
