/*
 * Drives a personal-center screen: it binds views once through a holder, fills the profile header,
 * coin balance, sign-in state and play/download quotas from the user and VIP singletons, and
 * routes each tap to a page, dialog or clipboard action. onViewCreated registers with EventBus and
 * onDestroy unregisters, so SignEvent posts refresh the VIP area between the two. initViews,
 * onResume (through onLoadData) and user events all go through onUserEvent, which ends in
 * refreshVipInfo, so the whole panel is redrawn on each pass. viewHolder stays null until
 * initViews runs, and the refresh methods return early before then.
 */
package com.galvivo.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.ActivityTab;
import com.galvivo.TabHelper;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.engineer.EngineerHelper;
import com.galvivo.event.SignEvent;
import com.galvivo.event.TabEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.vips.ActivityJoinVip;
import com.galvivo.module.personal.ActivityAccountManager;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.personal.ActivityTaskCenter;
import com.galvivo.module.personal.FragmentFavorite;
import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.net.CacheManager;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.third.screen_lock.ScreenLockHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.BirdCountHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DialogBindInvite;
import com.galvivo.views.DialogDailySign;
import com.galvivo.views.DialogQrcode;
import com.galvivo.views.FollowDramaLayout;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RoundFrameLayout;

import java.io.File;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能：个人中心
 */
public class FragmentPersonal extends BaseFragment
        implements View.OnClickListener, ITabFragment {
    /**
     * Created in initViews; onUserEvent, refreshVipInfo and onLoadData return early while it is
     * still null.
     */
    private ViewHolder viewHolder;
    /**
     * Snapshot of the logged-in user, re-read from UserProvider on every onUserEvent pass; it is
     * left as is after logout.
     */
    private UserModel userModel;
    /**
     * Support contact read from global config in initViews; when it is empty the server row is
     * hidden, otherwise a tap hands it to the share chooser.
     */
    private String serviceQq;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enables @Subscribe handlers such as onSignEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Only inside the tab activity, the top padding clears the status bar and the bottom
        // padding clears the tab bar, so no content sits under either.
        if (getActivity() instanceof ActivityTab) {
            view.setPadding(0,
                    SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0,
                    TabHelper.getTabHeight());
        }
    }

    @Override
    public void initViews() {
        viewHolder = new ViewHolder(getRootView());
        EngineerHelper.attach(viewHolder.versionText);
        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by view id.
        viewHolder.vipButtonIcon.setOnClickListener(this);
        viewHolder.vipButton.setOnClickListener(this);
        viewHolder.nameText.setOnClickListener(this);
        viewHolder.thumbLayout.setOnClickListener(this);
        viewHolder.layoutBack.setOnClickListener(this);
        viewHolder.downloadLayout.setOnClickListener(this);
        viewHolder.favoriteLayout.setOnClickListener(this);
        viewHolder.recordLayout.setOnClickListener(this);
        viewHolder.serverLayout.setOnClickListener(this);
        viewHolder.playCountTab.setOnClickListener(this);
        viewHolder.dailySignTab.setOnClickListener(this);
        viewHolder.qrcodeLayout.setOnClickListener(this);
        viewHolder.clearLayout.setOnClickListener(this);
        viewHolder.inviteLayout.setOnClickListener(this);
        viewHolder.inviteItemLayout.setOnClickListener(this);
        viewHolder.myInviterLayout.setOnClickListener(this);
        viewHolder.shareIcon.setOnClickListener(this);
        viewHolder.screenLockLayout.setOnClickListener(this);
        viewHolder.versionText.setText("V3.5.2");
        viewHolder.linkItemLayout.setOnClickListener(this);
        viewHolder.feedbackLayout.setOnClickListener(this);
        // The screen-lock row appears only when the config flag is true; if the key is missing,
        // the default of false hides it.
        viewHolder.screenLockLayout.setVisibility(GlobalConfig.getInstance().getBoolean("config.app.screenlock", false) ? View.VISIBLE : View.GONE);
        // A null event runs the same full refresh as a real one, because onUserEvent never uses
        // the event's content.
        onUserEvent(null);
        refreshVipInfo();

        serviceQq = GlobalConfig.getInstance().getString("config.service.qq", "");
        viewHolder.serverLayout.setVisibility(!TextUtils.isEmpty(serviceQq) ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws the sign-in tab, level name, coin balance and both quota counters from
     * BirdVipControl and BirdCountHelper. The level name is read before the null check, but it is
     * only applied when the holder exists.
     */
    private void refreshVipInfo() {
        String levelName = BirdVipControl.getVipLevelName();
        if (viewHolder == null) {
            return;
        }
        // Once checked in, the bonus is shown without a "+" and its view is hidden, and the label
        // reads as signed in. Otherwise the bonus is shown as "+N" next to a prompt to sign in.
        // Both branches apply the same text color.
        if (BirdVipControl.isCheckedInToday()) {
            viewHolder.signText.setText("" + BirdVipControl.getDailyBonusForLevel());
            viewHolder.signText.setVisibility(View.GONE);
            viewHolder.signNameText.setText("已签到");
            viewHolder.signNameText.setTextColor(getContext().getResources().getColor(R.color.textColor1));
            viewHolder.signText.setTextColor(getContext().getResources().getColor(R.color.textColor1));
        } else {
            viewHolder.signText.setText("+" + BirdVipControl.getDailyBonusForLevel());
            viewHolder.signNameText.setText("签到领金币");
            viewHolder.signText.setVisibility(View.VISIBLE);
            viewHolder.signNameText.setTextColor(getContext().getResources().getColor(R.color.textColor1));
            viewHolder.signText.setTextColor(getContext().getResources().getColor(R.color.textColor1));
        }
        viewHolder.vipButton.setText(levelName);
        viewHolder.balanceText.setText("" + StringUtils.formatNumber(BirdVipControl.getUserPoints()));
        // Runs before the two getters below, so both counters are read after the refresh rather
        // than from earlier values.
        BirdCountHelper.refreshCounts();
        // A negative count is shown as unlimited ("不限"). For example, -1 shows "不限", while 12
        // shows the formatted number followed by "次".
        if (BirdCountHelper.getPlayCount() < 0) {
            viewHolder.playCountText.setText("不限");
        } else {
            viewHolder.playCountText.setText(StringUtils.formatNumber(BirdCountHelper.getPlayCount()) + "次");
        }
        if (BirdCountHelper.getDownCount() < 0) {
            viewHolder.downCountText.setText("不限");
        } else {
            viewHolder.downCountText.setText(StringUtils.formatNumber(BirdCountHelper.getDownCount()) + "次");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_personal;
    }

    /**
     * Tab events need no handling on this screen.
     */
    @Override
    public void onTabEvent(TabEvent event) {

    }

    /**
     * Rebuilds the header from login state alone. The whole body sits inside a catch-all, so an
     * exception at any step skips the remaining updates, including the final refreshVipInfo,
     * without any message.
     */
    @Override
    public void onUserEvent(UserEvent event) {
        try {
            if (viewHolder == null) {
                return;
            }
            if (event != null) {
                int type = event.type;
            }
            if (UserProvider.getInstance().isLogin()) {
                userModel = UserProvider.getInstance().read();
                // Without user info the method returns before refreshVipInfo, so the VIP area
                // keeps whatever it last showed.
                if (userModel.getUserInfo() == null) {
                    return;
                }
                // The avatar and invite code are set only when a profile exists; otherwise the
                // previous values stay on screen.
                if (userModel.getProfile() != null) {
                    BirdImageLoader.loadImage(viewHolder.thumbImage, userModel.getProfile().getAvatar());
                    viewHolder.inviteCodeText.setText(userModel.getProfile().getInviteCode());
                }
                // The nickname goes through URLDecoder before display, so percent-escapes become
                // characters and "+" becomes a space.
                viewHolder.nameText.setText(URLDecoder.decode(userModel.getUserInfo().getNickname()));
                viewHolder.idText.setText(userModel.getUserInfo().getUserId());
                viewHolder.inviteItemLayout.setVisibility(View.VISIBLE);
                viewHolder.linkText.setText(BirdFormatUtils.buildShareLink(-1));
                String msg = userModel.getUserInfo().getInviter();
                // An empty or null inviter falls back to the prompt asking the user to enter their
                // inviter.
                viewHolder.myInviteMsgText.setText(TextUtils.isEmpty(msg) ? "填入我的邀请人" : msg);
            } else {
                // When logged out, the name and id show "未登录", the avatar is cleared and the
                // invite-code row is hidden.
                viewHolder.nameText.setText("未登录");
                viewHolder.idText.setText("未登录");
                viewHolder.thumbImage.setImageBitmap(null);
                viewHolder.inviteItemLayout.setVisibility(View.GONE);
                viewHolder.myInviteMsgText.setText("填入我的邀请人");
            }
            refreshVipInfo();
        } catch (Exception e) {
            // ignore this
        }
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        if (viewHolder == null) {
            return;
        }
        onUserEvent(null);
        if (UserProvider.getInstance().isLogin()) {
            UserProvider.getInstance().updateUserInfo(null);
        }
        viewHolder.followLayout.loadFollows();
    }

    @Override
    public void onResume() {
        super.onResume();
        onLoadData();
    }

    /**
     * Delivered only while registered between onViewCreated and onDestroy; it redraws just the VIP
     * area, not the header.
     */
    @Subscribe
    public void onSignEvent(SignEvent event) {
        refreshVipInfo();
    }

    /**
     * The branches are separate ifs rather than else-ifs. Each view id is distinct, so a single
     * tap runs at most one branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            // Posts a type-0 TabEvent with "f0" as its data, leaving the tab host to switch tabs;
            // this fragment does not navigate itself.
            TabEvent event = new TabEvent(0);
            event.data = "f0";
            EventBus.getDefault().post(event);
        }
        if (v.getId() == R.id.layout_thumb) {
            // Tapping the avatar opens account management when logged in and the login flow
            // otherwise.
            if (UserProvider.getInstance().isLogin()) {
                ActivityAccountManager.start(getActivity());
            } else {
                JumpCenter.jumpToLogin(getActivity());
            }
        }
        // The level text opens the user-role web page, while the VIP icon next to it opens the
        // join-VIP activity.
        if (v.getId() == R.id.tv_btn_vip) {
            JumpCenter.openWebPage(getContext(), GCDefaultConst.userRoleUrl);
        }
        if (v.getId() == R.id.iv_btn_vip) {
            startActivity(new Intent(getActivity(), ActivityJoinVip.class));
        }
        if (v.getId() == R.id.layout_invite) {
            ActivityTaskCenter.startTaskCenter(getActivity());
        }
        if (v.getId() == R.id.layout_invite_item) {
            // 邀请
            UserModel model = UserProvider.getInstance().read();
            if (model.getProfile() != null) {
                CommonUtils.copyToClipboard(getContext(), model.getProfile().getInviteCode());
                CommonToast.show("已复制邀请码到剪贴板！");
            }
        }
        if (v.getId() == R.id.layout_link_item) {
            // 链接信息
            String msg = BirdFormatUtils.buildShareLink(-1);
            String link = BirdFormatUtils.buildShareText(msg, null);
            CommonUtils.copyToClipboard(getContext(), link);
            CommonToast.show("已复制到剪贴板！");
        }
        if (v.getId() == R.id.layout_download) {
            DownloadPlayerCenter.openDownloadPage(getActivity());
        }
        if (v.getId() == R.id.layout_clear) {
            clearCache();
        }
        if (v.getId() == R.id.layout_tab_2) {
            signIn();
        }
        if (v.getId() == R.id.layout_favorite) {
            FragmentFavorite.start(getContext());
        }
        if (v.getId() == R.id.layout_record) {
            FragmentRecord.start(getContext());
        }
        if (v.getId() == R.id.layout_my_inviter) {
            DialogBindInvite.show(getActivity());
        }
        if (v.getId() == R.id.layout_server) {
            ShareProxyUtils.getInstance(getContext());
            ShareProxyUtils.shareWithChooser(getActivity(), serviceQq);
        }
        if (v.getId() == R.id.layout_qrcode) {
            DialogQrcode.launch(getActivity(), -1, ActivityShare.ShareWay.WECHAT_FRIEND);
        }
        if (v.getId() == R.id.layout_feedback) {
            FragmentFeedbackHost.start(getContext(), "个人中心");
        }
        if (v.getId() == R.id.iv_share) {
            ActivityShare.startShare(getContext());
        }
        if (v.getId() == R.id.layout_screen_lock) {
            // The dialog is shown first and its texts and listener are set afterwards. Either
            // button dismisses it and stores the confirmed flag as the new screen-lock on/off
            // state.
            SampleDialog dialog = new SampleDialog(getContext());
            dialog.show();
            dialog.setTitleText("锁屏设置");
            dialog.setContentText("如果锁屏没有出来，不要着急呦，先检查下是否允许锁屏权限");
            dialog.setRightText("开启");
            dialog.setLeftText("关闭");
            dialog.setListener(new SampleDialog.OnDialogListener() {
                @Override
                public void onItemClick(boolean confirmed) {
                    dialog.dismiss();
                    ScreenLockHelper.setScreenLockOpen(confirmed);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated so the bus does not keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * When DialogDailySign.showIfNotVip returns false, the tap is treated as an already completed
     * sign-in: a toast says so and the user-role page opens.
     */
    private void signIn() {
        if (!DialogDailySign.showIfNotVip(getActivity())) {
            CommonToast.show("您今天已签到！");
            JumpCenter.openWebPage(getContext(), GCDefaultConst.userRoleUrl);
        }
    }

    /**
     * Asks for confirmation before deleting downloads and caches. On confirm, the work runs on the
     * thread pool: it clears download tasks through the provider when one is registered, clears
     * the HTTP cache, then empties the cache, download, temp and data directories. The dialog is
     * dismissed whether or not the user confirmed.
     */
    private void clearCache() {
        SampleDialog dialog = new SampleDialog(getActivity());
        dialog.setTitleText("温馨提示");
        dialog.setContentText("清除缓存后，所有正在下载和完成下载的视频和记录都会被删除，你确定要清除吗？");
        dialog.setRightText("确认清理");
        dialog.show();
        dialog.setListener(confirmed -> {
            if (confirmed) {
                CommonToast.show("正在后台清理");
                ThreadPools.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // The provider is looked up at run time and may be null, in which case
                        // task clearing is skipped and the file deletion still goes ahead.
                        IThunderProvider thunderProvider = (IThunderProvider) ComponentManager.getInstance().getProvider(IThunderProvider.class);
                        if (thunderProvider != null) {
                            thunderProvider.clearAllTasks();
                        }
                        CacheManager.clearCache(null);
                        FileUtils.deleteDir(new File(BaseConst.getCacheDir()), false);
                        FileUtils.deleteDir(new File(BaseConst.getDownloadDir()), false);
                        FileUtils.deleteDir(new File(BaseConst.getTempDir()), false);
                        FileUtils.deleteDir(new File(BaseConst.getDataDir()), false);
                        // The success toast is posted back to the UI thread because this code runs
                        // on a pool thread.
                        UIHandlerUtils.getInstance().runOnUiThread(() -> CommonToast.show("清理成功！"));
                    }
                });
            }
            dialog.dismiss();
        });
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    /**
     * Static, so it holds no reference to the fragment; it looks up each view once by id, and a
     * field is null if the inflated layout lacks that id.
     */
    static class ViewHolder {
        LinearLayout layoutBack;
        ImageView shareIcon;
        RelativeLayout titleLayout;
        ImageView thumbImage;
        RoundFrameLayout thumbLayout;
        TextView nameText;
        TextView idText;
        TextView vipButton;
        ImageView vipButtonIcon;
        TextView balanceText;
        LinearLayout playCountTab;
        TextView playCountText;
        LinearLayout downCountTab;
        TextView downCountText;
        LinearLayout signTab;
        TextView signText;
        TextView signNameText;
        LinearLayout dailySignTab;
        TextView inviteTitleText;
        TextView inviteMsgText;
        TextView inviteCodeText;
        RelativeLayout inviteItemLayout;
        TextView linkTitleText;
        TextView linkMsgText;
        TextView linkText;
        RelativeLayout linkItemLayout;
        RelativeLayout inviteLayout;
        RelativeLayout downloadLayout;
        RelativeLayout favoriteLayout;
        RelativeLayout recordLayout;
        RelativeLayout clearLayout;
        RelativeLayout screenLockLayout;
        ImageView myInviteIcon;
        TextView myInviteMsgText;
        RelativeLayout myInviterLayout;
        RelativeLayout qrcodeLayout;
        RelativeLayout serverLayout;
        RelativeLayout feedbackLayout;
        TextView versionText;
        FollowDramaLayout followLayout;

        ViewHolder(View view) {
            layoutBack = view.findViewById(R.id.layout_back);
            shareIcon = view.findViewById(R.id.iv_share);
            titleLayout = view.findViewById(R.id.layout_title);
            thumbImage = view.findViewById(R.id.iv_thumb);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            nameText = view.findViewById(R.id.tv_name);
            idText = view.findViewById(R.id.tv_id);
            vipButton = view.findViewById(R.id.tv_btn_vip);
            vipButtonIcon = view.findViewById(R.id.iv_btn_vip);
            balanceText = view.findViewById(R.id.tv_balance);
            playCountTab = view.findViewById(R.id.layout_tab_1);
            playCountText = view.findViewById(R.id.tv_play_count);
            downCountTab = view.findViewById(R.id.layout_tab_3);
            downCountText = view.findViewById(R.id.tv_down_count);
            signTab = view.findViewById(R.id.layout_tab_4);
            signText = view.findViewById(R.id.tv_sign);
            signNameText = view.findViewById(R.id.tv_sign_name);
            dailySignTab = view.findViewById(R.id.layout_tab_2);
            inviteTitleText = view.findViewById(R.id.tv_invite_title);
            inviteMsgText = view.findViewById(R.id.tv_invite_msg);
            inviteCodeText = view.findViewById(R.id.tv_invite_code);
            inviteItemLayout = view.findViewById(R.id.layout_invite_item);
            linkTitleText = view.findViewById(R.id.tv_link_title);
            linkMsgText = view.findViewById(R.id.tv_link_msg);
            linkText = view.findViewById(R.id.tv_link);
            linkItemLayout = view.findViewById(R.id.layout_link_item);
            inviteLayout = view.findViewById(R.id.layout_invite);
            downloadLayout = view.findViewById(R.id.layout_download);
            favoriteLayout = view.findViewById(R.id.layout_favorite);
            recordLayout = view.findViewById(R.id.layout_record);
            clearLayout = view.findViewById(R.id.layout_clear);
            screenLockLayout = view.findViewById(R.id.layout_screen_lock);
            myInviteIcon = view.findViewById(R.id.iv_my_invite);
            myInviteMsgText = view.findViewById(R.id.tv_my_invite_msg);
            myInviterLayout = view.findViewById(R.id.layout_my_inviter);
            qrcodeLayout = view.findViewById(R.id.layout_qrcode);
            serverLayout = view.findViewById(R.id.layout_server);
            feedbackLayout = view.findViewById(R.id.layout_feedback);
            versionText = view.findViewById(R.id.tv_version);
            followLayout = view.findViewById(R.id.follow_layout);
        }
    }
}
