/*
 * Shows the signed-in user's invite code, membership level, the list of user levels and a QR code
 * for the share link, and wires the share, detail and copy-link actions. initViews builds
 * everything and, when a stored user exists, calls loadQrCode. loadQrCode either signals at once
 * that a cached image file exists, or generates the image on a pool thread through saveQrCode.
 * Both paths post the same message code to WorkHandler, whose handleMessage calls showQrCode to
 * load the file from qrCodePath into the image view.
 */
package com.galvivo.module;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.ActivityTab;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.card.TaskItemCardImpl;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.third.qrcode.QRCodeHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.views.widgets.CommonToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 个人邀请码
 */
public class FragmentMember extends BaseFragment implements View.OnClickListener {

    /**
     * Created in initViews, so views are reachable only after that call.
     */
    private ViewHolder viewHolder;

    private UserModel userModel;

    /**
     * Looks up each view once from the fragment's root view, so later code reads fields instead of
     * repeating findViewById.
     */
    static class ViewHolder {

        ImageView ivQrcode;

        TextView tvInviteTitle;
        TextView tvInviteCode;

        TextView tvLevel;

        Button btnDetail;
        CardView layoutInviteItem;

        TextView tvLinkTitle;
        TextView tvLinkMsg;
        TextView tvLink;

        CardView layoutLinkItem;

        LinearLayout layoutContent;

        Button btnSubmit;

        ViewHolder(View view) {
            ivQrcode = view.findViewById(R.id.iv_qrcode);

            tvInviteTitle = view.findViewById(R.id.tv_invite_title);
            tvInviteCode = view.findViewById(R.id.tv_invite_code);

            tvLevel = view.findViewById(R.id.tv_level);

            btnDetail = view.findViewById(R.id.btn_detail);
            layoutInviteItem = view.findViewById(R.id.layout_invite_item);

            tvLinkTitle = view.findViewById(R.id.tv_link_title);
            tvLinkMsg = view.findViewById(R.id.tv_link_msg);
            tvLink = view.findViewById(R.id.tv_link);

            layoutLinkItem = view.findViewById(R.id.layout_link_item);

            layoutContent = view.findViewById(R.id.layout_content);

            btnSubmit = view.findViewById(R.id.btn_submit);

        }
    }

    /**
     * Created in initViews before loadQrCode can post to it.
     */
    private WorkHandler workHandler;

    /**
     * Set by loadQrCode before any message is sent, and read by showQrCode when the message
     * arrives.
     */
    private String qrCodePath = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The top padding clears the status bar and the bottom padding clears the tab bar, but
        // only when the host is ActivityTab.
        if(getActivity() instanceof ActivityTab) {
            view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight());
        }
    }

    @Override
    protected void initViews() {
        viewHolder = new ViewHolder(getView());

        workHandler = new WorkHandler(this);

        viewHolder.btnSubmit.setOnClickListener(this);
        viewHolder.btnDetail.setOnClickListener(this);
        viewHolder.layoutLinkItem.setOnClickListener(this);

        viewHolder.tvLink.setText(BirdFormatUtils.buildShareLink(-1));

        // Reads the level list from the global config under this key, passing GCDefaultConst's
        // levels as the fallback value.
        List<UserLevelsModel> userLevels = GlobalConfig.getInstance().getList("config.user.levels",
                UserLevelsModel.class,
                GCDefaultConst.getUserLevels());

        // Clearing first keeps a repeated initViews from stacking a second set of level cards.
        viewHolder.layoutContent.removeAllViews();

        for (int i = 0; i < userLevels.size(); i++) {
            // Levels with a negative role type get no card.
            if (userLevels.get(i).getRoleType() < 0) {
                continue;
            }
            TaskItemCardImpl item = new TaskItemCardImpl(getContext());
            viewHolder.layoutContent.addView(item);
            item.bindData(new CardItemData(userLevels.get(i)));
        }

        userModel = UserProvider.getInstance().read();

        // With no stored user or user info, the invite code, level and QR code are left unset.
        if (userModel != null && userModel.getUserInfo() != null) {
            viewHolder.tvInviteCode.setText(userModel.getUserInfo().getInviteCode());
            String levelName = BirdVipControl.getVipLevelName();
            if (!TextUtils.isEmpty(levelName)) {
                viewHolder.tvLevel.setText(levelName);
            }
            loadQrCode();
        }
    }

    private void loadQrCode() {
        // The file name is the MD5 of the share link plus ".jpg", the same name saveQrCode passes.
        // A given link therefore reuses its cached image, and a new link gets a new file.
        qrCodePath = BitmapUtils.getImageDir()
                + "/"
                + Md5Utils.md5(BirdFormatUtils.buildShareLink(-1))
                + ".jpg";

        if (new File(qrCodePath).exists()) {
            Message message = new Message();
            message.what = 0xFFFFFFFF;
            workHandler.sendMessage(message);
        } else {
            // Generation and saving run off the calling thread. The message posted at the end
            // hands display back to the handler's thread.
            ThreadPools.getInstance().submit(this::saveQrCode);
        }
    }

    private void saveQrCode() {
        String link = BirdFormatUtils.buildShareLink(-1);
        // The bitmap's sides are 100 times the density value from the base class.
        Bitmap bitmap = QRCodeHelper.createQrCode(link, 0, 0xfffcaa01, density * 100, density * 100);
        BitmapUtils.saveBitmap(getContext(), bitmap, Md5Utils.md5(link) + ".jpg");
        Message message = new Message();
        message.what = 0xFFFFFFFF;
        workHandler.sendMessage(message);
    }

    /**
     * Only the message code that both senders use triggers a load, so other messages are ignored.
     */
    private void showQrCode(Message message) {
        if (message.what == 0xFFFFFFFF) {
            BirdImageLoader.loadImageSimple(viewHolder.ivQrcode, qrCodePath);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_member;
    }

    @Override
    public void onClick(View v) {
        // The view ids differ, so at most one of these branches runs per click.
        if (v.getId() == R.id.btn_submit) {
            ActivityShare.startShare(getContext());
        }
        if (v.getId() == R.id.btn_detail) {
            ActivityInviteDetail.startInviteDetail(getActivity());
        }
        if (v.getId() == R.id.layout_link_item) {
            // Copies the full share text built around the link, not the bare link shown in tvLink.
            String text = BirdFormatUtils.buildShareText(BirdFormatUtils.buildShareLink(-1), null);
            CommonUtils.copyToClipboard(getContext(), text);
            CommonToast.showToast("已复制到剪贴板！");
        }
    }

    /**
     * Holds the fragment only through a weak reference, so a pending message does not keep a
     * destroyed fragment alive.
     */
    public static class WorkHandler extends Handler {

        public WeakReference<FragmentMember> fragmentRef;

        public WorkHandler(FragmentMember fragment) {
            fragmentRef = new WeakReference<FragmentMember>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has already been collected, the message is dropped.
            if (fragmentRef == null || fragmentRef.get() == null) return;
            fragmentRef.get().showQrCode(msg);
        }
    }
}
