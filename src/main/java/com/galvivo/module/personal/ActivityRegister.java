/*
 * Registers an account from a name, a password typed twice and a captcha code read from an image.
 * initView wires the captcha and submit buttons and loads the first captcha. Submit runs
 * validateInput, which fills the shared account, password, code and repeatPassword fields, then
 * calls requestRegisterByName. On success the page closes and autoLogin signs in with the same
 * account and password fields through requestLoginByName.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.SwipeActivity;
import com.galvivo.bird.R;
import com.galvivo.exception.BaseException;
import com.galvivo.net.ApiDnsManager;
import com.galvivo.net.BaseResult;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

/**
 * 用户注册页面
 */
public class ActivityRegister extends SwipeActivity implements View.OnClickListener {

    /**
     * Filled once in initView and used by every handler below.
     */
    private ViewHolder views;
    /**
     * Set by validateInput and read again by autoLogin, so the login uses the credentials that
     * were just registered.
     */
    private String account;
    private String password;
    private String code;
    private String repeatPassword;

    @Override
    protected void initView() {
        views = new ViewHolder(this);
        views.captchaImage.setOnClickListener(this);
        views.submitBtn.setOnClickListener(this);
        // Loads a captcha as soon as the page opens, so there is an image to read before the first
        // submit.
        refreshCaptcha();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_jump)
            finish();
        if (v.getId() == R.id.iv_vercode)
            refreshCaptcha();
        if (v.getId() == R.id.btn_submit)
            register();
    }

    private void register() {
        try {
            // Any failed check throws before the loading state is shown and is reported by the
            // catch below.
            validateInput();
            views.stateLayout.showLoading();
            UserProvider.getInstance().requestRegisterByName(account, password, code,
                    new OnHttpStateListener<BaseResult<UserModel>>(this) {
                        @Override
                        public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                            views.stateLayout.hideLoading();
                            // A non-200 code throws with the server message, which skips finish
                            // and autoLogin.
                            if (result.getCode() != 200)
                                throw new BaseException(result.getMsg());
                            finish();
                            CommonToast.showToast("注册成功，自动登录中");
                            // Runs only after a successful register, reusing the fields that
                            // validateInput set.
                            autoLogin();
                        }

                        @Override
                        public boolean onInterceptError(Throwable error) {
                            CommonToast.showToast(error.getMessage());
                            views.stateLayout.hideLoading();
                            return true;
                        }
                    });
        } catch (BaseException e) {
            CommonToast.showToast(e.getMessage());
        }
    }

    private void autoLogin() {
        // The same true flag as the login page is passed through unchanged.
        UserProvider.getInstance().requestLoginByName(account, password, true,
                new OnHttpStateListener<BaseResult<UserModel>>(this) {
                    @Override
                    public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                        views.stateLayout.hideLoading();
                        // A non-200 login code throws with the server message, skipping the
                        // success toast and finish.
                        if (result.getCode() != 200)
                            throw new BaseException(result.getMsg());
                        CommonToast.showToast("登录成功");
                        finish();
                    }

                    @Override
                    public boolean onInterceptError(Throwable error) {
                        CommonToast.showToast(error.getMessage());
                        views.stateLayout.hideLoading();
                        return true;
                    }
                });
    }

    private void refreshCaptcha() {
        // Builds the URL from the current API host each time, so a host change is picked up on the
        // next refresh.
        BirdImageLoader.loadImageFromResponse(views.captchaImage, ApiDnsManager.getApiHost() + "/web/user/getverify.do");
    }

    /**
     * Checks run in order and the first failure wins; for example, an empty account with
     * mismatched passwords reports only the account message.
     */
    private void validateInput() throws BaseException {
        account = views.account.getText().toString().trim();
        password = views.pass.getText().toString().trim();
        repeatPassword = views.rePass.getText().toString().trim();
        code = views.vercode.getText().toString().trim();
        if (TextUtils.isEmpty(account))
            throw new BaseException("手机号码不能为空");
        if (TextUtils.isEmpty(password))
            throw new BaseException("密码不能为空");
        if (TextUtils.isEmpty(repeatPassword))
            throw new BaseException("确认密码不能为空");
        // Compares the trimmed values, so "abc " and "abc" count as the same password.
        if (!TextUtils.equals(password, repeatPassword))
            throw new BaseException("两次密码不一致");
        // The code is checked last, after both password checks have passed.
        if (TextUtils.isEmpty(code))
            throw new BaseException("验证码不能为空");
    }

    /**
     * Opens the page every time it is called, with no logged-in check.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityRegister.class);
        context.startActivity(intent);
    }

    /**
     * Looks up each input, the captcha image, the submit button and the state layout by id.
     */
    static class ViewHolder {
        TextView title;
        EditText account;
        EditText pass;
        EditText rePass;
        EditText vercode;
        ImageView captchaImage;
        Button submitBtn;
        StatefulLayout stateLayout;

        ViewHolder(Activity activity) {
            title = activity.findViewById(R.id.tv_title);
            account = activity.findViewById(R.id.edit_account);
            pass = activity.findViewById(R.id.edit_pass);
            rePass = activity.findViewById(R.id.edit_reepass);
            vercode = activity.findViewById(R.id.edit_vercode);
            captchaImage = activity.findViewById(R.id.iv_vercode);
            submitBtn = activity.findViewById(R.id.btn_submit);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }
}
