/*
 * Hosts the username login screen: the layout holds a back button and an embedded
 * UserLoginFragment, which ViewHolder looks up once in initView. The back button finishes the
 * activity, and every activity result is passed on to that fragment.
 */
package com.galvivo.user;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.base.BaseActivity;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    private ViewHolder holder;

    @Override
    protected void initView() {
        holder = new ViewHolder(this);
        holder.backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UserRegisterActivity.start launches on this activity rather than on the fragment, so the
        // registration result lands here. Forwarding it lets the fragment pick up the returned
        // credentials.
        holder.loginFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.user_login_activity;
    }

    static class ViewHolder {
        ImageView backButton;

        UserLoginFragment loginFragment;

        ViewHolder(FragmentActivity activity) {
            backButton = activity.findViewById(R.id.image_back);
            loginFragment = (UserLoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_login);
        }
    }
}
