/*
 * Daily check-in dialog whose image, message and button text come from ConfigSignModel when those
 * values are non-empty; otherwise the layout defaults stay. Tapping the image opens the configured
 * link. Tapping submit checks in locally for a logged-out user, or through the signIn API for a
 * logged-in one. On a code 200 response it records the bonus time, closes the dialog, opens the
 * share screen and posts a SignEvent. showIfNotVip opens the dialog only when BirdVipControl
 * reports no check-in today.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.event.SignEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigSignModel;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CommonToast;

import org.greenrobot.eventbus.EventBus;

public class DialogDailySign extends Dialog implements View.OnClickListener {
    public ViewHolder viewHolder;
    private ConfigSignModel signModel;

    public DialogDailySign(@NonNull Context context) {
        this(context, R.style.base_dialog_no_anim);
    }

    public DialogDailySign(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.sign_dialog);
        viewHolder = new ViewHolder(this);
        viewHolder.thumbView.setOnClickListener(this);
        viewHolder.submitView.setOnClickListener(this);

        // signModel may be null; every later read, including those in onClick, checks for that
        // first.
        signModel = ConfigSignModel.loadConfig();
        if (signModel != null && !TextUtils.isEmpty(signModel.getImg())) {
            BirdImageLoader.loadImage(viewHolder.thumbView, signModel.getImg());
        }
        if (signModel != null && !TextUtils.isEmpty(signModel.getMsg())) {
            viewHolder.contentView.setText(signModel.getMsg());
        }
        if (signModel != null && !TextUtils.isEmpty(signModel.getBtnTxt())) {
            viewHolder.submitView.setText(signModel.getBtnTxt());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_thumb) {
            if (signModel != null && !TextUtils.isEmpty(signModel.getImgUrl())) {
                JumpCenter.openWebPage(getContext(), signModel.getImgUrl());
            }
        }

        if (view.getId() == R.id.tv_btn_submit) {
            // A logged-out user gets the bonus through BirdVipControl.grantDailyBonus without any
            // network request.
            if (!UserProvider.getInstance().isLogin()) {
                BirdVipControl.grantDailyBonus();
                CommonToast.showToast("签到成功！");
                dismiss();
            } else {
                // Loading is shown before the request and hidden again in both onSuccess and
                // onFailure.
                viewHolder.stateLayout.showLoading();
                BirdApiService.getApi().signIn().compose(RxTransformer.ioToMain).subscribe(new OnHttpStateListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) throws Throwable {
                        viewHolder.stateLayout.hideLoading();
                        // Any code other than 200 throws inside onSuccess, so the failure handling
                        // is left to OnHttpStateListener.
                        if (result.getCode() == 200) {
                            BirdVipControl.recordDailyBonusTime();
                            CommonToast.showToast("签到成功！");
                            dismiss();
                            // dismiss runs first, and getContext still supplies the dialog's
                            // context for starting the share activity.
                            DialogDailySignShare.launch(getContext());
                            EventBus.getDefault().post(new SignEvent());
                        } else {
                            throw new Exception("签到失败！");
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        viewHolder.stateLayout.hideLoading();
                        dismiss();
                        // Closes the dialog on any failure; the meaning of the false return is
                        // decided by OnHttpStateListener.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Decides only by BirdVipControl.isCheckedInToday. If the user has already checked in, it
     * returns false without a dialog; otherwise it shows a new dialog and returns true.
     */
    public static boolean showIfNotVip(Context context) {
        boolean shouldShow = !BirdVipControl.isCheckedInToday();
        if (!shouldShow) {
            return false;
        }
        DialogDailySign dialog = new DialogDailySign(context);
        dialog.show();

        return true;
    }

    public static class ViewHolder {
        ImageView thumbView;
        TextView contentView;
        TextView submitView;
        StatefulLayout stateLayout;

        ViewHolder(Dialog view) {
            thumbView = view.findViewById(R.id.iv_thumb);
            contentView = view.findViewById(R.id.tv_content);
            submitView = view.findViewById(R.id.tv_btn_submit);
            stateLayout = view.findViewById(R.id.layout_state);
        }
    }
}
