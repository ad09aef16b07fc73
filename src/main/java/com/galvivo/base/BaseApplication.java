/*
 * Process-wide application base. attachBaseContext sets the hostname verifier, stores the app
 * context in GlobalApp and installs MultiDex before onCreate. onCreate then starts skinning, leak
 * watching, the database and the EventBus subscription, and lets the subclass set up the current
 * process. Global config and engineer mode start only in the main process. Update events arrive on
 * the main thread in onUpdateEvent, which may show a dialog and always passes the event to a
 * progress notification that is built on first use.
 */
package com.galvivo.base;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.galvivo.engineer.EngineerConfig;
import com.galvivo.engineer.LoggerView;
import com.galvivo.global.GlobalConfig;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.net.INetInterface;
import com.galvivo.net.image.UnsafeOkHttpClient;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.skin.SkinChangeHelper;
import com.galvivo.update.LocalVersionInfo;
import com.galvivo.update.UpdateDialog;
import com.galvivo.update.UpdateEvent;
import com.galvivo.utils.DefaultHostnameVerifier;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.ProgressNotificationHelper;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.ProcessUtils;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.squareup.leakcanary.LeakCanary;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseApplication extends Application implements
        IGlobalConfigListener, INetInterface {
    protected ProgressNotificationHelper notificationHelper;
    protected String processName = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set in attachBaseContext, before onCreate, so the verifier is already in place for any
        // client use during startup.
        UnsafeOkHttpClient.hostnameVerifier = new DefaultHostnameVerifier();
        GlobalApp.setContext(this);
        MultiDex.install(this);
    }
@Override
    public void onCreate() {
        super.onCreate();

        SkinChangeHelper.getInstance().init(this);//换肤

        // 内存泄露检查
        GlobalApp.setRefWatcher(LeakCanary.install(this));
        FlowManager.init(this);
        // 注册
        EventBus.getDefault().register(this);
        // process name
        processName = ProcessUtils.getProcessName(this);
        DLog.log("正在启动进程**********" + processName + "**********");
        // 进程具体
        initProcess(processName);
        // 主进程事件
        if (TextUtils.equals(processName, this.getPackageName())) {
            // init config
            initGlobalConfig();
        }
        // init engineer
        initEngineer();
    }

    /**
     * 进程模式
     *
     * @param processName 进程标识
     */
    abstract public void initProcess(String processName);

    /**
     * 配置信息初始化
     */
    public void initGlobalConfig() {
        GlobalConfig.getInstance().init(this);
    }

    @Override
    public void onConfigUpdated() {
    }

    /**
     * 初始化工程师模式
     */
    private void initEngineer() {
        // The logger view is shown only in the main process when both engineer mode and the logger
        // are enabled. A null activity is passed.
        if (TextUtils.equals(processName, this.getPackageName())) {
            EngineerConfig config = EngineerConfig.getInstance();
            if (config.engineerModeEnabled) {
                if (config.loggerViewEnabled) {
                    if (LoggerView.getInstance() != null) {
                        LoggerView.getInstance().show((Activity) null);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent updateEvent) {
        DLog.logObject(updateEvent);
        // Types 4 and 5 offer the dialog unless shouldSkipUpdate returns true. Both casts assume
        // data is a VersionInfoResp at this point.
        if (updateEvent.type == 5
                || updateEvent.type == 4) {
            //有新的版本更新
            if (!shouldSkipUpdate(updateEvent.type, (VersionInfoResp) updateEvent.data)) {
                showUpdateDialog(updateEvent.type, (VersionInfoResp) updateEvent.data);
            }
        }

        if (updateEvent.type == 5) {
            // Type 5 runs chmod 644 on the downloaded apk so other processes can read it. The
            // process is started but not waited on, so the mode may not yet be applied when the
            // next lines run.
            ProcessBuilder builder = new ProcessBuilder(new String[]{"chmod", "644", new File(LocalVersionInfo.getApkPath()).getPath()});
            try {
                builder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // After the dialog has used the VersionInfoResp, data is replaced by the apk path. The
            // notification helper therefore gets the path for type 5 and the original data for
            // other types.
            updateEvent.data = LocalVersionInfo.getApkPath();
        }
        getNotificationHelper().onUpdateEvent(updateEvent);
    }

    private ProgressNotificationHelper getNotificationHelper() {
        if (notificationHelper == null) {
            // Notification id 1002. It is built once with fixed strings and the intent from
            // createNotificationIntent, which is null unless overridden. Later calls reuse this
            // same helper.
            notificationHelper = ProgressNotificationHelper.create(1002);
            notificationHelper.setTitle(GlobalApp.appContext.getString(R.string.update_notification_title));
            notificationHelper.setContentText(GlobalApp.appContext.getString(R.string.update_notification_msg));
            notificationHelper.setBigText(GlobalApp.appContext.getString(R.string.update_notification_install));
            notificationHelper.setSubTitle(GlobalApp.appContext.getString(R.string.update_notification_install_msg));
            notificationHelper.setContentIntent(createNotificationIntent());
            notificationHelper.build();
        }
        return notificationHelper;
    }

    /**
     * The update dialog for a new version (type 4 ask to download, 5 ask to install); an app with
     * its own dialog overrides this.
     */
    protected void showUpdateDialog(int type, VersionInfoResp info) {
        UpdateDialog.install(getApplicationContext(), type, info);
    }

    /**
     * 如果有场景需要跳过更新请重写这个方法返回 true
     */
    protected boolean shouldSkipUpdate(int type, VersionInfoResp info) {
        // The default never skips, so every type 4 or 5 event shows the dialog.
        return false;
    }

    protected PendingIntent createNotificationIntent() {
        return null;
    }

}
