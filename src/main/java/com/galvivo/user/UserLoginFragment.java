/*
 * Collects a username and password, checks them locally, and signs in through
 * UserProvider.requestLoginByName, showing a loading state until the reply arrives. On start it
 * prefills the fields from the cached user, and the remember switch decides whether the provider
 * caches the password for the next prefill. Registration is launched from here, and a successful
 * registration comes back through onActivityResult, which fills in the new credentials and logs in
 * straight away. validateInput writes the name and password fields that login then sends, so it
 * must run first.
 */
package com.galvivo.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.SwitchImageView;

public class UserLoginFragment extends BaseFragment implements View.OnClickListener {

    private ViewHolder holder;

    private UserModel user;

    /**
     * Copied from the switch at each login attempt; the provider stores the password with the
     * cached user only when this is true.
     */
    private boolean rememberMe = false;

    private String name;
    private String password;

    @Override
    public int getLayoutResId() {
        return R.layout.user_login_fragment;
    }

    @Override
    public void initViews() {

        holder = new ViewHolder(getRootView());
        holder.checkSwitch.setSelected(true);
        // The password is in the cache only if the last login had remember-me on; otherwise just
        // the name is filled.
        user = UserProvider.getInstance().read();
        if (user != null && user.getUser() != null) {
            holder.nameEdit.setText(user.getUser().getUsername());
            if (!TextUtils.isEmpty(user.getPassword())) {
                holder.passEdit.setText(user.getPassword());
            }
        }

        bindListeners();

    }

    private void bindListeners() {

        holder.loginButton.setOnClickListener(this);
        holder.registerButton.setOnClickListener(this);
        holder.checkLayout.setOnClickListener(this);

    }

    private void login() {

        try {

            // A failed check throws before the loading state is shown, so the catch below only
            // needs to toast the message.
            validateInput();
            holder.stateLayout.showLoading();

            rememberMe = holder.checkSwitch.getSwitchStatus();

            UserProvider.getInstance().requestLoginByName(name, password, rememberMe, new OnHttpListener<BaseResult<UserModel>>() {

                @Override
                public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                    if (result.getCode() != 200) {
                        throw new BaseException(result.getMsg());
                    }
                    holder.stateLayout.showContent();
                    CommonToast.showToast("登录成功！");
                    // Closes the hosting login activity; the provider has already cached the user
                    // and set the token before calling this.
                    getActivity().finish();
                }

                @Override
                public boolean onInterceptError(Throwable throwable) {
                    // Restores the content view on any failure so the form is usable again.
                    CommonToast.showToast(throwable.getMessage());
                    holder.stateLayout.showContent();
                    return true;
                }
            });
        } catch (BaseException e) {
            CommonToast.showToast(e.getMessage());
        }

    }

    /**
     * Lengths count chars: a name must be 1 to 16 and a password 6 to 12. For example, a 5-char
     * password fails the minimum check and a 13-char one fails the maximum. The checks run in
     * order and stop at the first failure.
     */
    private void validateInput() throws BaseException {
        name = holder.nameEdit.getText().toString();
        password = holder.passEdit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            throw new BaseException("登录名不能为空");
        }
        if (name.length() > 16) {
            throw new BaseException("登录名不能超过16位");
        }

        if (TextUtils.isEmpty(password)) {
            throw new BaseException("密码不能为空");
        }
        if (password.length() < 6) {
            throw new BaseException("密码不能小于6位");
        }
        if (password.length() > 12) {
            throw new BaseException("密码不能大于12位");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_register) {
            UserRegisterActivity.start(getActivity());
        }
        if (v.getId() == R.id.tv_btn_login) {
            login();
        }
        if (v.getId() == R.id.layout_check) {
            holder.checkSwitch.setSwitchStatus(!holder.checkSwitch.getSwitchStatus());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the code UserRegisterFragment sets, with the name and pass extras, after a
        // successful registration; the request code is not checked.
        if (resultCode == 1000 && data != null) {
            name = data.getStringExtra("name");
            password = data.getStringExtra("pass");
            holder.nameEdit.setText(name);
            holder.passEdit.setText(password);
            // login re-reads both edit boxes in validateInput, so the values just set are what
            // gets sent.
            login();
        }
    }

    static class ViewHolder {
        LinearLayout checkLayout;
        EditText nameEdit;
        EditText passEdit;
        SwitchImageView checkSwitch;
        TextView loginButton;
        TextView registerButton;
        StatefulLayout stateLayout;
        ViewHolder(View rootView) {
            nameEdit = rootView.findViewById(R.id.edit_name);
            passEdit = rootView.findViewById(R.id.edit_pass);
            checkSwitch = rootView.findViewById(R.id.iv_check);
            checkLayout = rootView.findViewById(R.id.layout_check);
            loginButton = rootView.findViewById(R.id.tv_btn_login);
            registerButton = rootView.findViewById(R.id.tv_btn_register);
            stateLayout = rootView.findViewById(R.id.layout_state);
        }
    }
}
