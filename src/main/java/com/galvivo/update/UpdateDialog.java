/*
 * Activity shown as a dialog that asks the user to download (type 4) or install (type 5) an
 * update. It is started through install(), which first finishes any dialog already showing.
 * preInit reads the VersionInfoResp and the type from intent extras before choosing the theme, and
 * a server type of 0 marks a forced update that hides cancel and ignores back. While alive it
 * receives UpdateEvent posts from UpdateHelper, showing progress on type 1 and the error message
 * on type 3. Button actions run after a pop animation and either restart UpdateHelper with
 * checkUpdate(true) or install the apk at LocalVersionInfo.getApkPath().
 */
package com.galvivo.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.R;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.utils.InstallHelper;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更新对话框
 */
public class UpdateDialog extends BaseActivity implements View.OnClickListener {
    private ViewHolder viewHolder;
    /**
     * Set in initView and used by install() to finish the previous dialog before opening a new
     * one.
     */
    protected static UpdateDialog instance;
    private VersionInfoResp versionInfo;
    /**
     * Stays -1 when the extra is missing; only 4 and 5 change the texts, the buttons or the event
     * handling.
     */
    private int updateType = -1;

    @Override
    protected void preInit() {
        super.preInit();

        // Extras are read before setTheme because the theme choice depends on isForceUpdate, which
        // reads versionInfo.
        versionInfo = (VersionInfoResp) getIntent().getSerializableExtra("data");
        updateType = getIntent().getIntExtra("type", -1);

        setTheme(!isForceUpdate() ?
                R.style.base_dialog :
                R.style.base_dialog_distouch
        );
    }

    @Override
    protected void initView() {
        instance = this;
        viewHolder = new ViewHolder(this);
        // Registered before any download is started from this dialog, so its progress events are
        // received; onDestroy unregisters.
        EventBus.getDefault().register(this);
        showContent();

        // 4：询问下载，5：询问安装
        if (updateType == 4) {
            showDownloadState();
        } else if (updateType == 5) {
            showInstallState();
        }
        // 绑定点击事件
        viewHolder.cancelButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.update_dialog;
    }

    @Override
    public void onClick(final View clickedView) {
        // The action runs only when the press animation ends, so finish and install happen after
        // it completes.
        AnimUtils.popIn(clickedView, new AnimUtils.AnimListener() {
            @Override
            public void onEnd(View view) {
                if (clickedView.getId() == R.id.dialog_btn_cancel) {
                    if (updateType == 4) {
                        //中途取消，开启后台下载
                        CommonToast.show(getString(R.string.update_start_download));
                        // Passing true makes UpdateHelper download on any network; if a check is
                        // already running it returns early and only the flag changes.
                        UpdateHelper.getInstance().checkUpdate(true);
                        finish();
                    } else if (updateType == 5) {
                        finish();
                    }
                }
                if (clickedView.getId() == R.id.dialog_btn_submit) {
                    if (updateType == 4) {
                        // 后端启动下载
                        CommonToast.show(getString(R.string.update_start_back_download));
                        UpdateHelper.getInstance().checkUpdate(true);
                        // Switches to the progress layout at 0% at once; later type 1 events move
                        // it forward while the dialog stays open.
                        showDownloadProgress(0);
                    } else if (updateType == 5) {
                        // The install dialog stays open after the installer is launched.
                        InstallHelper.installApk(UpdateDialog.this, LocalVersionInfo.getApkPath());
                    }
                }
            }
        });
    }

    /**
     * 显示版本更新信息
     */
    private void showContent() {
        // Resets to the notification layout; the two state methods call it and then set their own
        // title and button texts.
        viewHolder.cancelButton.setVisibility(isForceUpdate() ? View.GONE : View.VISIBLE);
        viewHolder.contentMsgView.setText(versionInfo.getDetail());
        viewHolder.downloadLayout.setVisibility(View.GONE);
        viewHolder.notifyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 安装状态
     */
    private void showInstallState() {
        showContent();
        viewHolder.downloadLayout.setVisibility(View.GONE);
        viewHolder.notifyLayout.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(getString(R.string.update_dialog_install_title));
        viewHolder.cancelButton.setText(getString(R.string.update_dialog_install_cancel));
        viewHolder.submitButton.setText(getString(R.string.update_dialog_install_confirm));
    }

    /**
     * 后台下载状态（没有下载文件）
     */
    private void showDownloadState() {
        showContent();
        viewHolder.downloadLayout.setVisibility(View.GONE);
        viewHolder.notifyLayout.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(getString(R.string.update_dialog_download_title));
        viewHolder.cancelButton.setText(getString(R.string.update_dialog_download_back_confirm));
        viewHolder.submitButton.setText(getString(R.string.update_dialog_download_confirm));
    }

    /**
     * 显示下载加载效果
     *
     * @param percent 下载进度（0~1）
     */
    private void showDownloadProgress(float percent) {
        viewHolder.downloadLayout.setVisibility(View.VISIBLE);
        viewHolder.notifyLayout.setVisibility(View.GONE);
        viewHolder.progressView.setPercent(percent);
        viewHolder.titleView.setText(getString(R.string.update_dialog_downloading_title));
        // Percentage is truncated, e.g. 0.456 shows as 45.
        viewHolder.downloadProgressView.setText(getString(R.string.update_dialog_downloading_info,
                String.valueOf((int) (percent * 100))));
        // Submit is always hidden while downloading; cancel stays for an optional update, and in
        // type 4 it calls checkUpdate(true) again and then closes.
        if (isForceUpdate()) {
            viewHolder.cancelButton.setVisibility(View.GONE);
            viewHolder.submitButton.setVisibility(View.GONE);
        } else {
            viewHolder.cancelButton.setVisibility(View.VISIBLE);
            viewHolder.submitButton.setVisibility(View.GONE);
        }
    }

    private boolean isForceUpdate() {
        // A server type of 0 means forced: no cancel button, the theme chosen in preInit, and back
        // ignored.
        return versionInfo.getType() == 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        DLog.info(event);
        // Install dialogs ignore all events; type 2, 4 and 5 events are ignored here as well.
        if (updateType != 4) {
            return;
        }
        // 1：下载中
        if (event.type == 1) {
            // The data is the progress/max fraction posted by UpdateHelper.onProgress, e.g. 512 of
            // 1024 gives 0.5.
            showDownloadProgress((Float) event.data);
        }
        // 3：出错
        if (event.type == 3) {
            // The data is the Throwable passed to UpdateHelper.onError, and its message replaces
            // the title.
            Throwable e = (Throwable) event.data;
            viewHolder.titleView.setText(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (versionInfo != null && versionInfo.getType() == 0) {
            return;
        }
        super.onBackPressed();
    }

    public static void install(Context context, int type, VersionInfoResp resp) {
        // NEW_TASK lets the dialog be started from a Context that is not an Activity.
        if (instance != null) {
            instance.finish();
        }
        instance = null;

        Intent intent = new Intent(context, UpdateDialog.class);
        intent.putExtra("type", type);
        intent.putExtra("data", resp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Looks views up by id in the Activity, so it must be built after the layout from
     * getLayoutResId is in place.
     */
    static class ViewHolder {
        TextView titleView;
        ProgressView progressView;
        RelativeLayout downloadLayout;
        TextView contentMsgView;
        RelativeLayout notifyLayout;
        LinearLayout contentLayout;
        TextView cancelButton, submitButton, downloadProgressView;

        ViewHolder(Activity rootView) {
            titleView = rootView.findViewById(R.id.dialog_title);
            progressView = rootView.findViewById(R.id.progress_view);
            downloadLayout = rootView.findViewById(R.id.layout_download);
            contentMsgView = rootView.findViewById(R.id.dialog_content_msg);
            notifyLayout = rootView.findViewById(R.id.layout_notify);
            contentLayout = rootView.findViewById(R.id.dialog_content);
            cancelButton = rootView.findViewById(R.id.dialog_btn_cancel);
            submitButton = rootView.findViewById(R.id.dialog_btn_submit);
            downloadProgressView = rootView.findViewById(R.id.tv_download_progress);
        }
    }
}
