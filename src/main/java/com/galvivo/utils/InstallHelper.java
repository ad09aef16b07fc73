/*
 * Launches the system package installer for a downloaded APK file. On O and later it first checks
 * whether the app may request installs; if not, it opens a dialog that leads to the
 * unknown-sources settings for this package and stops, so the caller must call again after the
 * user returns. The file then goes to the installer as a FileProvider content URI on N and later,
 * or as a plain file URI before that.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.galvivo.views.SampleActivityDialog;

import java.io.File;

public class InstallHelper {

    public static void installApk(Activity activity, String filePath) {
        //针对Android8以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = GlobalApp.appContext.getPackageManager().canRequestPackageInstalls();
            if (!canInstall) {
                //弹出设置界面
                SampleActivityDialog.Builder builder = new SampleActivityDialog.Builder();
                builder.setTitle("权限提示");
                builder.setContent("需要安装权限，是否去设置权限？");
                builder.setRightText("去设置");
                builder.setLeftText("不安装了");
                builder.setAction(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                builder.setUri(Uri.parse("package:" + activity.getPackageName()));
                builder.start(activity);
                // Returns before the path is checked, so the dialog appears whatever filePath is.
                return;
            }
        }
        // Null paths, and names that don't end in ".apk", are ignored silently.
        if (filePath == null || !filePath.endsWith(".apk")) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// android7.0 文件共享
            File file = new File(filePath);
            // The authority is the package name plus ".fileprovider"; it must match the provider
            // declared for this app, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(GlobalApp.appContext, GlobalApp.appContext.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the installer is started from the application context,
            // not an activity; the read grant lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            GlobalApp.appContext.startActivity(intent);
        } else {// android 7.0以下
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalApp.appContext.startActivity(intent);
        }
    }
}
