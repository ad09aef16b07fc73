/*
 * Shows a tip dialog that makes the user share before casting. The first tap on submit opens the
 * share screen from the player's context; once a share is reported back, the same button starts
 * the player with startPlayerAdapter(true) and closes the dialog. The static show method creates
 * the dialog, gives it the player and drama, and keeps a weak reference to it in lastInstance.
 * notifyShareResult, called later with an activity, uses that reference to reach the open dialog
 * and run handleShareResult. Dismissing or detaching clears both the player reference and
 * lastInstance.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.data.ConfigCastSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.utils.ShareHelper;
import com.galvivo.views.widgets.CommonToast;

import java.lang.ref.WeakReference;

public class DialogCastTips extends Dialog implements View.OnClickListener {


    private View rootView;
    private ViewHolder holder;
    /**
     * Held weakly so an open dialog does not keep the player alive; each use checks both the
     * reference and its referent for null.
     */
    private WeakReference<HiveVideoPlayer> playerRef;
    private DramaBean drama;
    /**
     * Set only by handleShareResult after a reported share; it switches the submit button from
     * starting a share to starting playback.
     */
    private boolean shared = false;
    /**
     * Shared by all instances; only the dialog most recently opened through show is reachable
     * here, and dismiss or detach clears it.
     */
    private static WeakReference<DialogCastTips> lastInstance;

    public DialogCastTips(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public DialogCastTips(@NonNull Context context) {
        this(context, R.style.base_dialog_distouch);
    }

    protected void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cast_tips, null);
        setContentView(rootView);
        holder = new ViewHolder(rootView);
        // Text from the remote cast setting is used when present and non-empty; otherwise the
        // bundled string resource is parsed as HTML.
        ConfigCastSetting setting = (ConfigCastSetting) GlobalConfig.getInstance().getConfig("config.cast.setting", ConfigCastSetting.class, (Object) null);
        if (setting != null && !TextUtils.isEmpty(setting.getText())) {
            holder.contentView.setText(setting.getText());
        } else {
            holder.contentView.setText(Html.fromHtml(getContext().getResources().getString(R.string.cast_tips_content)));
        }
        holder.submitView.setOnClickListener(this);
        holder.cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_btn_cancel) {
            dismiss();
        }
        // Before a share, submit only launches the share screen and leaves the dialog open; after
        // a share it starts the player and dismisses.
        if (view.getId() == R.id.tv_btn_submit) {
            if (shared) {
                if (playerRef != null && playerRef.get() != null) {
                    playerRef.get().startPlayerAdapter(true);
                }
                dismiss();
            } else {
                HiveVideoPlayer player = playerRef != null ? playerRef.get() : null;
                if (player != null) {
                    ActivityShare.startShare(player.getContext());
                }
            }
        }
    }

    public void setDrama(DramaBean drama) {
        this.drama = drama;
    }

    public void setPlayer(HiveVideoPlayer player) {
        this.playerRef = new WeakReference<>(player);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.playerRef = null;
        lastInstance = null;
    }

    @Override
    public void dismiss() {
        // Clearing the static reference means a share result that arrives after the dialog closes
        // finds no instance and is ignored.
        this.playerRef = null;
        lastInstance = null;
        super.dismiss();
    }

    private void handleShareResult(Activity activity) {
        if (activity != null) {
            if (activity.getIntent() != null) {
                // A false result shows a failure toast and leaves the button in its share stage,
                // so the user can try sharing again.
                boolean isShared = ActivityShare.consumeShareDone();
                if (isShared) {
                    CommonToast.showToast("分享成功，可以投屏啦");
                    shared = true;

                    holder.submitView.setText("分享成功，点击投屏");
                    ShareHelper.recordShare(drama);
                } else {
                    CommonToast.showToast("分享失败");
                }
            }
        }
    }

    public static void notifyShareResult(Activity activity) {
        if (lastInstance != null && lastInstance.get() != null) {
            lastInstance.get().handleShareResult(activity);
        }
    }

    /**
     * lastInstance is assigned after show, so it points at the dialog just created and replaces
     * any earlier one.
     */
    public static void show(Activity activity, DramaBean drama, HiveVideoPlayer player) {
        DialogCastTips dialogCastTips = new DialogCastTips(activity);
        dialogCastTips.setPlayer(player);
        dialogCastTips.setDrama(drama);
        dialogCastTips.show();
        lastInstance = new WeakReference<>(dialogCastTips);
    }

    static class ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView submitView;
        RelativeLayout containerLayout;
        TextView cancelView;

        ViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            submitView = view.findViewById(R.id.tv_btn_submit);
            containerLayout = view.findViewById(R.id.layout_container);
            cancelView = view.findViewById(R.id.tv_btn_cancel);
        }
    }
}
