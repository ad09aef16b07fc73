package com.galvivo.plugin.provider;

import android.content.Context;

/**
 * The signed-in user.
 */
public interface IUserProvider {

    void init(Context context);

    boolean isLogin();

    /** The user as JSON, null when nobody is signed in. */
    String getUserInfo();
}
