/*
 * Hosts an in-app browser fragment declared in the layout and passes it the start URL from the
 * intent extra, or focuses its address input when no URL was given; back presses go to the
 * fragment first.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvivo.base.BaseFragmentActivity;
import com.galvivo.bird.R;

/**
 * 应用内置浏览器
 */

public class ActivityWeb extends BaseFragmentActivity {


    private FragmentWeb fragment;

    private String url;

    @Override
    protected void initView(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        // The fragment comes from the inflated layout by id, so R.layout.activity_web must declare
        // fragment_web.
        fragment = (FragmentWeb) getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        // Null and "" both count as missing, which covers start(), since it passes a null url.
        if (!TextUtils.isEmpty(url)) {
            fragment.search(url);
        } else {
            fragment.focusUrlInput();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }


    @Override
    public void onBackPressed() {
        // When the fragment reports it handled back, the activity stays open.
        if (fragment.handleBackPressed()) {
            //处理网页返回
            return;
        }
        super.onBackPressed();
    }


    public static void start(Context context) {
        startWithUrl(context, null);
    }

    /**
     * A null url is still stored as the extra, and getStringExtra then returns null in initView.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


}
