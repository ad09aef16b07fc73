/*
 * Signs a user in with a phone number and a verification code that the send button requests for
 * that number. initView looks up the views once and wires the click and send hooks. The send hook
 * reads the phone box and calls sendCode, while the submit button calls login. login first calls
 * validateInput to reload phone and code from the boxes, then calls requestLoginByPhone. On
 * success it closes the page and saves the invite code through SPTools. The phone and code fields
 * are state shared by these steps and are refreshed from the inputs before each request.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.base.SwipeActivity;
import com.galvivo.bird.R;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.SPTools;
import com.galvivo.views.LoginSendTextBtn;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

/**
 * 手机号验证码登录页面
 */
public class ActivityLogin extends SwipeActivity implements View.OnClickListener {

    /**
     * Filled once in initView, so every handler below relies on initView having run first.
     */
    private ViewHolder views;
    /**
     * Set only by validateInput, so it always holds the code box's trimmed text from the latest
     * submit.
     */
    private String code;
    /**
     * Written by both the send hook and validateInput, so each request uses what the box held at
     * the moment of that click.
     */
    private String phone;

    @Override
    protected void initView() {
        views = new ViewHolder(this);
        views.submitBtn.setOnClickListener(this);
        views.skip.setOnClickListener(this);
        views.sendBtn.setOnSendListener(new LoginSendTextBtn.OnSendListener() {
            @Override
            public boolean onBeforeSend() {
                // Trimming makes a box holding only spaces count as empty.
                phone = views.account.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    CommonToast.showToast("手机号码不能为空");
                    // Returns true and skips sendCode when the phone box is empty, and false once
                    // a request has been sent; the value goes back to the button.
                    return true;
                }
                // sendCode reads the phone field, so it has to be assigned just above.
                sendCode();
                return false;
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        // These checks are not chained with else, but each id differs, so at most one branch runs
        // per click.
        if (v.getId() == R.id.tv_jump)
            finish();
        if (v.getId() == R.id.btn_submit)
            login();
    }

    /**
     * 用户登录
     */
    private void login() {
        try {
            // Throws before showLoading, so bad input only shows a toast and never leaves the page
            // in its loading state.
            validateInput();
            views.stateLayout.showLoading();
            // The "1" is passed to the provider unchanged.
            UserProvider.getInstance().requestLoginByPhone(phone, code, "1",
                    new OnHttpStateListener<BaseResult<UserModel>>(this) {
                        @Override
                        public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                            views.stateLayout.hideLoading();
                            // A non-200 code becomes a BaseException carrying the server message,
                            // so finish and the invite-code write below are skipped.
                            if (result.getCode() != 200)
                                throw new BaseException(result.getMsg());
                            finish();
                            CommonToast.showToast("登录成功");
                            if (result != null && result.getData() != null && result.getData().getUserInfo() != null) {
                                // The invite code is stored only when both the data and its user
                                // info are present.
                                SPTools.getEditor().putString(SPConst.inviteCodeKey, result.getData().getUserInfo().getInviteCode());
                            }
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

    /**
     * 验证码发送
     */
    private void sendCode() {
        // Success needs both a 200 code and a true data flag; anything else throws. The "Validate"
        // argument is passed as is.
        BirdApiService.getInstance().sendVerifyCode(phone, "Validate")
            .compose(RxTransformer.defaultTransformer)
            .subscribe(new OnHttpStateListener<BaseResult<Boolean>>(this) {
                @Override
                public void onSuccess(BaseResult<Boolean> result) throws Throwable {
                    if (result.getCode() != 200 || !result.getData())
                        throw new BaseException();
                    CommonToast.showToast("发送成功！");
                }

                @Override
                public boolean onInterceptError(Throwable error) {
                    // Shows one fixed failure message whatever the error was.
                    CommonToast.showToast("发送失败！");
                    return true;
                }
            });
    }

    /**
     * 输入验证
     * @throws BaseException
     */
    private void validateInput() throws BaseException {
        // Overwrites the shared fields before checking them, so login always sends the current box
        // contents.
        phone = views.account.getText().toString().trim();
        code = views.verCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone))
            throw new BaseException("手机号码不能为空");
        if (TextUtils.isEmpty(code))
            throw new BaseException("验证码不能为空");
    }

    /**
     * Holds the view references looked up by id from the activity's layout.
     */
    static class ViewHolder {
        TextView title;
        TextView skip;
        EditText account;
        EditText verCode;
        LoginSendTextBtn sendBtn;
        Button submitBtn;
        StatefulLayout stateLayout;

        ViewHolder(Activity activity) {
            title = activity.findViewById(R.id.tv_title);
            skip = activity.findViewById(R.id.tv_jump);
            account = activity.findViewById(R.id.edit_account);
            verCode = activity.findViewById(R.id.edit_vercode);
            sendBtn = activity.findViewById(R.id.send_btn);
            submitBtn = activity.findViewById(R.id.btn_submit);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }
}
