package com.galvivo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.galvivo.utils.debug.DLog;

import java.io.File;

/**
 * Shares text and files through the system's send intent. The numbered platforms are the apps the
 * share page names: one QQ zone, two WeChat, three any app (chooser). When a platform's app is not
 * installed the system chooser opens instead.
 */
public class ShareUtils {
    private static final String PKG_QZONE = "com.qzone";
    private static final String PKG_WECHAT = "com.tencent.mm";
    private static final String PKG_QQ = "com.tencent.mobileqq";
    private static final String PKG_WEIBO = "com.sina.weibo";

    private static ShareUtils instance;
    private final Context context;

    private ShareUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ShareUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtils(context);
        }
        return instance;
    }

    public void shareText(String text) {
        send(PKG_QQ, null, text, null);
    }

    public void shareTextWithTitle(String title, String text) {
        send(PKG_QZONE, title, text, null);
    }

    public void shareToPlatformOne(String text) {
        send(PKG_QZONE, null, text, null);
    }

    public void shareToPlatformTwo(String text) {
        send(PKG_WECHAT, null, text, null);
    }

    public void shareToPlatformThree(String text) {
        send(null, null, text, null);
    }

    public void shareFile(File file) {
        send(PKG_QQ, null, null, file);
    }

    public void shareFileToPlatformOne(File file) {
        send(null, null, null, file);
    }

    public void shareFileToPlatformTwo(File file) {
        send(PKG_WECHAT, null, null, file);
    }

    public void shareFileWithTitle(String text, File file) {
        send(PKG_WECHAT, text, text, file);
    }

    public void shareFileWithSubject(String subject, File file) {
        send(PKG_WEIBO, subject, subject, file);
    }

    public void shareWithChooser(Context context, String text) {
        Intent intent = buildIntent(null, null, text, null);
        Intent chooser = Intent.createChooser(intent, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            DLog.warn("shareWithChooser: " + e);
        }
    }

    private Intent buildIntent(String pkg, String title, String text, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (file != null) {
            Uri uri = Build.VERSION.SDK_INT >= 24
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                    : Uri.fromFile(file);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        return intent;
    }

    private void send(String pkg, String title, String text, File file) {
        Intent intent;
        try {
            intent = buildIntent(pkg, title, text, file);
        } catch (Exception e) {
            DLog.warn("share: " + e);
            return;
        }
        if (pkg == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, "分享到");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            DLog.warn("share: " + e);
        }
    }
}
