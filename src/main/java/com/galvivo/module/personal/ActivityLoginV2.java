/*
 * Signs a user in with an account name and password, and links to the registration page. initView
 * wires the skip, submit and register buttons. Submit runs validateInput, which fills the account
 * and password fields, then calls requestLoginByName. On success it closes the page and stores the
 * invite code through SPTools. The static start method opens this page only when no user is logged
 * in.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.base.SwipeActivity;
import com.galvivo.bird.R;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.SPTools;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

/**
 * 用户登陆V2
 */
public class ActivityLoginV2 extends SwipeActivity implements View.OnClickListener {

    private ViewHolder views;
    /**
     * Set only in validateInput, from the trimmed account box.
     */
    private String account;
    /**
     * Trimmed as well, so spaces at either end of a typed password are never sent.
     */
    private String password;

    @Override
    protected void initView() {
        views = new ViewHolder(this);
        views.submitBtn.setOnClickListener(this);
        views.skip.setOnClickListener(this);
        views.registerBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_2;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_jump)
            finish();
        if (v.getId() == R.id.btn_submit)
            login();
        // Opens registration and then closes this page, so going back from registration does not
        // return here.
        if (v.getId() == R.id.btn_register) {
            ActivityRegister.start(this);
            finish();
        }
    }

    /**
     * 用户登录
     */
    private void login() {
        try {
            // A failed check throws before the loading state is shown; the catch below turns it
            // into a toast.
            validateInput();
            views.stateLayout.showLoading();
            // The true flag is passed to the provider unchanged.
            UserProvider.getInstance().requestLoginByName(account, password, true,
                    new OnHttpStateListener<BaseResult<UserModel>>(this) {
                        @Override
                        public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                            views.stateLayout.hideLoading();
                            // A non-200 code throws with the server message, so finish and the
                            // invite-code write are skipped.
                            if (result.getCode() != 200)
                                throw new BaseException(result.getMsg());
                            finish();
                            CommonToast.showToast("登录成功");
                            if (result != null && result.getData() != null && result.getData().getUserInfo() != null) {
                                // The invite code is stored only when both the data and the user
                                // info exist.
                                SPTools.getEditor().putString(SPConst.inviteCodeKey, result.getData().getUserInfo().getInviteCode());
                            }
                        }

                        @Override
                        public boolean onInterceptError(Throwable error) {
                            CommonToast.showToast(error.getMessage());
                            // Hides the loading state on any intercepted error so the page stays
                            // usable.
                            views.stateLayout.hideLoading();
                            return true;
                        }
                    });
        } catch (BaseException e) {
            CommonToast.showToast(e.getMessage());
        }
    }

    /**
     * 输入验证
     * @throws BaseException
     */
    private void validateInput() throws BaseException {
        // Both fields are reloaded on every submit, so later edits to the boxes are picked up.
        account = views.account.getText().toString().trim();
        password = views.password.getText().toString().trim();
        // The account check reuses the phone-number message text.
        if (TextUtils.isEmpty(account))
            throw new BaseException("手机号码不能为空");
        if (TextUtils.isEmpty(password))
            throw new BaseException("密码不能为空");
    }

    /**
     * 跳转用户登陆页
     * @param context
     */
    public static void start(Context context) {
        // Returns without opening anything when a user is already logged in.
        if (UserProvider.getInstance().isLogin())
            return;
        Intent intent = new Intent(context, ActivityLoginV2.class);
        context.startActivity(intent);
    }

    static class ViewHolder {
        TextView title;
        TextView skip;
        EditText account;
        EditText password;
        Button submitBtn;
        TextView registerBtn;
        StatefulLayout stateLayout;

        ViewHolder(Activity activity) {
            title = activity.findViewById(R.id.tv_title);
            skip = activity.findViewById(R.id.tv_jump);
            account = activity.findViewById(R.id.edit_account);
            password = activity.findViewById(R.id.edit_pwd);
            submitBtn = activity.findViewById(R.id.btn_submit);
            registerBtn = activity.findViewById(R.id.btn_register);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }
}
