/*
 * Central entry points for opening the login screen and the in-app web page; jumpToLogin does
 * nothing when UserProvider already reports a logged-in user.
 */
package com.galvivo.utils;

import android.content.Context;

import com.galvivo.module.web.ActivityWeb;
import com.galvivo.module.personal.ActivityLoginV2;
import com.galvivo.user.UserProvider;

public class JumpCenter {

    public static void jumpToLogin(Context context) {
        if (UserProvider.getInstance().isLogin()) {
            return;
        }
        ActivityLoginV2.start(context);
    }

    public static void openWebPage(Context context, String url) {
        ActivityWeb.startWithUrl(context, url);
    }
}
