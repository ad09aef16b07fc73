/*
 * Hosts the registration screen: a back button that finishes the activity and an embedded
 * UserRegisterFragment that does the work and sets the result.
 */
package com.galvivo.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.base.BaseFragmentActivity;

public class UserRegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewHolder holder;

    @Override
    protected void initView(Bundle savedInstanceState) {
        holder = new ViewHolder(this);
        holder.backButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_register_activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }

    static class ViewHolder {
        ImageView backButton;

        UserRegisterFragment registerFragment;

        ViewHolder(FragmentActivity activity) {
            backButton = activity.findViewById(R.id.image_back);
            registerFragment = (UserRegisterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_register);
        }
    }

    public static void start(Activity activity) {
        // Started for a result on the given activity with request code 1001, so the result returns
        // to that activity's onActivityResult, which UserLoginActivity forwards to its fragment.
        activity.startActivityForResult(new Intent(activity, UserRegisterActivity.class),1001);
    }
}
