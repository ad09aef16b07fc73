/*
 * Takes a name, a password and its confirmation, checks them locally, and registers through
 * UserProvider.requestRegisterByName with no verification code. Registration does not sign in, so
 * on success it returns the name and password to the calling activity with result code 1000 and
 * finishes, letting the login screen sign in with them. validateInput fills the fields that
 * register sends and that the success callback returns.
 */
package com.galvivo.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

public class UserRegisterFragment extends BaseFragment implements View.OnClickListener {

    private ViewHolder holder;

    private String name;
    private String password;
    private String confirmPassword;

    @Override
    public int getLayoutResId() {
        return R.layout.user_register_fragment;
    }

    @Override
    public void initViews() {
        holder = new ViewHolder(getRootView());
        holder.registerButton.setOnClickListener(this);
        holder.backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_register) {
            register();
        }
        if (v.getId() == R.id.tv_btn_back) {
            getActivity().finish();
        }

    }

    /**
     * Uses the same limits as login, 1 to 16 chars for the name and 6 to 12 for the password, and
     * the confirmation must also match exactly. The first failing check throws and stops the rest.
     */
    private void validateInput() throws BaseException {

        name = holder.nameEdit.getText().toString();
        password = holder.passEdit.getText().toString();
        confirmPassword = holder.repassEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            throw new BaseException("注册名不能为空");
        }
        if (name.length() > 16) {
            throw new BaseException("注册名不能超过16位");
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
        // Compared only after the length checks, so a 5-char password reports the length message
        // even if the two entries differ.
        if (!password.equals(confirmPassword)) {
            throw new BaseException("两次密码输入不一样");
        }

    }

    private void register() {
        try {
            validateInput();
            // Loading is shown only once validation passes; a validation failure is caught below
            // and just toasted.
            holder.stateLayout.showLoading();
            UserProvider.getInstance().requestRegisterByName(name, password, null, new OnHttpListener<BaseResult<UserModel>>() {
                @Override
                public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                    if (result.getCode() != 200) {
                        throw new BaseException(result.getMsg());
                    }
                    holder.stateLayout.showContent();
                    CommonToast.showToast("注册成功！");
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("pass", password);
                    // UserLoginFragment acts only on code 1000 with non-null data, reading the
                    // name and pass extras to log in.
                    getActivity().setResult(1000, intent);
                    getActivity().finish();
                }

                @Override
                public boolean onInterceptError(Throwable throwable) {
                    // Restores the form and shows the error message so the user can correct it and
                    // retry.
                    holder.stateLayout.showContent();
                    CommonToast.showToast(throwable.getMessage());
                    return true;
                }
            });
        } catch (BaseException e) {
            CommonToast.showToast(e.getMessage());
        }
    }

    private static class ViewHolder {
        EditText nameEdit;
        EditText passEdit;
        EditText repassEdit;
        TextView registerButton;
        TextView backButton;
        StatefulLayout stateLayout;

        ViewHolder(View rootView) {
            nameEdit = rootView.findViewById(R.id.edit_name);
            passEdit = rootView.findViewById(R.id.edit_pass);
            repassEdit = rootView.findViewById(R.id.edit_repass);
            registerButton = rootView.findViewById(R.id.tv_btn_register);
            backButton = rootView.findViewById(R.id.tv_btn_back);
            stateLayout = rootView.findViewById(R.id.layout_state);
        }
    }
}
