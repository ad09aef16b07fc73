/*
 * Keeps the signed-in user as one object cached in preferences and mirrors its token into the
 * shared request parameters. Every login, profile edit or refresh follows the same path: check
 * that the server code is 200, save the returned model, call loadUser to update the token, post a
 * UserEvent, then pass the result to the caller's listener. Registration checks the code and posts
 * an event but saves nothing, and logout removes the cache before loadUser clears the token. One
 * instance is held by ComponentManager under IUserProvider and reached through getInstance.
 */
package com.galvivo.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvivo.annotation.NotProguard;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserApiService;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <ul>
 * <li>描述:用户功能提供者<li>
 */

@NotProguard
public class UserProvider implements IUserProvider {

    /**
     * Preference key under which the whole UserModel is stored; save, read and logout must all use
     * it.
     */
    private String USER_CACHE_NAME = "user_cache";

    /**
     * Returns the registered provider, registering a new one on first use and reading it back; the
     * casts assume the registered IUserProvider is this class.
     */
    public static UserProvider getInstance() {
        IUserProvider provider = (IUserProvider) ComponentManager.getInstance().getProvider(IUserProvider.class);
        if (provider != null) {
            return (UserProvider) provider;
        }
        ComponentManager.getInstance().registerProvider(new UserProvider());
        return (UserProvider) ComponentManager.getInstance().getProvider(IUserProvider.class);
    }

    /**
     * A null model is skipped, leaving any earlier cache in place. Saving does not touch the
     * token, so callers follow it with loadUser.
     */
    public void save(UserModel user) {
        if (user == null) {
            return;
        }
        PreferencesUtils.putObject(GlobalApp.appContext, USER_CACHE_NAME, user, null);
    }


    @Override
    public boolean isLogin() {

        UserModel user = read();

        // Logged in means the cache holds a model with a user bean whose token is non-empty. For
        // example, a cached model with an empty token counts as logged out.
        return !(user == null || user == null || user.getUser() == null || TextUtils.isEmpty(user.getUser().getToken()));

    }

    public String getUserToken() {

        // getUser falls back to a fresh bean when logged out, so this does not fail on a missing
        // cache.
        return getUser().getToken();
    }

    @Override
    public String getUserInfo() {

        // Serialises the whole cached model as indented JSON, or returns null when nothing is
        // cached.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        UserModel user = read();

        if (user == null) {
            return null;
        }
        return gson.toJson(user);


    }

    public UserModel read() {
        return PreferencesUtils.getObject(GlobalApp.appContext, USER_CACHE_NAME, UserModel.class, null);
    }

    /**
     * This getter and getUserDetail read the cache again after isLogin and return a new empty bean
     * rather than null when logged out.
     */
    public UserResp.UserBean getUser() {
        if (isLogin()) {
            return read().getUser();
        }
        return new UserResp.UserBean();
    }

    public UserResp.UserDetailBean getUserDetail() {

        if (isLogin()) {
            return read().getUserDetail();
        }

        return new UserResp.UserDetailBean();
    }

    /**
     * Keeps the shared token parameter in step with the cache: it is removed when logged out and
     * set from the cached token otherwise. Every path that changes the cache calls this right
     * after.
     */
    public void loadUser() {

        if (!isLogin()) {
            BaseParamsMap.remove("token");
        } else {
            BaseParamsMap.put("token", read().getUser().getToken());
        }

    }

    public void logout() {
        PreferencesUtils.remove(GlobalApp.appContext, USER_CACHE_NAME);
        loadUser();
        // Posted after the token is cleared, so subscribers reacting to the event already see a
        // logged-out state.
        EventBus.getDefault().post(new UserEvent(5));
    }

    @Override
    public void init(Context context) {
        // a signed-in user's token goes on the requests from the start
        loadUser();
    }

    public void updateUserInfo(OnHttpListener listener) {

        UserApiService.getUserApi().getUserInfo()
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpListener<BaseResult<UserModel>>() {
                    @Override
                    public void onSuccess(BaseResult<UserModel> result) throws Throwable {

                        // Non-200 replies become an exception here, before anything is cached or
                        // the caller's onSuccess is reached.
                        if (result.getCode() != 200) {
                            throw new BaseException(result.getMsg());
                        }

                        save(result.getData());
                        loadUser();
                        // The cache and token are updated before the event and the callback, so
                        // both see the new user.
                        EventBus.getDefault().post(new UserEvent(4));

                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public boolean onInterceptError(Throwable throwable) {
                        // The caller's listener decides the return value. With no listener this
                        // returns true, while requestRegister returns false in the same case.
                        if (listener != null) {
                            return listener.onInterceptError(throwable);
                        }
                        return true;
                    }
                });

    }

    /**
     * Sends the changed fields as given and, on success, replaces the cache with the returned
     * model just as updateUserInfo does.
     */
    public void editUser(Map<String, String> map, OnHttpListener<BaseResult<UserModel>> listener) {

        UserApiService.getUserApi().editUser(map)
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpListener<BaseResult<UserModel>>() {
                    @Override
                    public void onSuccess(BaseResult<UserModel> result) throws Throwable {

                        if (result.getCode() != 200) {
                            throw new BaseException(result.getMsg());
                        }

                        save(result.getData());
                        loadUser();
                        EventBus.getDefault().post(new UserEvent(4));

                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public boolean onInterceptError(Throwable throwable) {
                        if (listener != null) {
                            return listener.onInterceptError(throwable);
                        }
                        return true;
                    }
                });

    }

    /**
     * Signs in with phone, code and type as separate arguments; unlike requestLogin, it never
     * stores a password in the cache.
     */
    public void requestLoginByPhone(String phone, String code, String type, OnHttpListener listener) {

        UserApiService.getUserApi().signIn(phone, code, type)
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpListener<BaseResult<UserModel>>() {
                    @Override
                    public void onSuccess(BaseResult<UserModel> result) throws Throwable {

                        if (result.getCode() != 200) {
                            throw new BaseException(result.getMsg());
                        }

                        save(result.getData());
                        loadUser();
                        EventBus.getDefault().post(new UserEvent(1));

                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public boolean onInterceptError(Throwable throwable) {
                        if (listener != null) {
                            return listener.onInterceptError(throwable);
                        }
                        return true;
                    }
                });

    }

    private void requestLogin(String username, String password, String uncode, final boolean rememberMe, final OnHttpListener listener) {

        // Only non-empty values go into the form, so name login sends username and password, and
        // code login sends only uncode.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(username)) {
            map.put("username", username);
        }
        if (!TextUtils.isEmpty(password)) {
            map.put("password", password);
        }
        if (!TextUtils.isEmpty(uncode)) {
            map.put("uncode", uncode);
        }

        UserApiService.getUserApi().login(map)
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpListener<BaseResult<UserModel>>() {
                    @Override
                    public void onSuccess(BaseResult<UserModel> result) throws Throwable {

                        if (result.getCode() != 200) {
                            throw new BaseException(result.getMsg());
                        }

                        // The password the user typed is written into the model before saving only
                        // when remember-me is on; UserLoginFragment reads it back to prefill.
                        if (rememberMe) {
                            result.getData().setPassword(password);
                        }

                        save(result.getData());
                        loadUser();
                        EventBus.getDefault().post(new UserEvent(1));

                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public boolean onInterceptError(Throwable throwable) {
                        if (listener != null) {
                            return listener.onInterceptError(throwable);
                        }
                        return true;
                    }
                });

    }

    /**
     * Builds the form the same way as requestLogin, but success leaves the cache and token
     * untouched, so a login must follow; UserRegisterFragment hands the credentials back for that.
     */
    private void requestRegister(String username, String password, String verifycode,String uncode, final OnHttpListener listener) {

        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(username)) {
            map.put("username", username);
        }
        if (!TextUtils.isEmpty(password)) {
            map.put("password", password);
        }
        if (!TextUtils.isEmpty(verifycode)) {
            map.put("verifycode", verifycode);
        }
        if (!TextUtils.isEmpty(uncode)) {
            map.put("uncode", uncode);
        }

        UserApiService.getUserApi().registerWithCode(map)
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpListener<BaseResult<UserModel>>() {
                    @Override
                    public void onSuccess(BaseResult<UserModel> result) throws Throwable {

                        if (result.getCode() != 200) {
                            throw new BaseException(result.getMsg());
                        }

                        EventBus.getDefault().post(new UserEvent(2));

                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public boolean onInterceptError(Throwable throwable) {
                        if (listener != null) {
                            return listener.onInterceptError(throwable);
                        }
                        return false;
                    }
                });

    }

    /**
     * Name login and code login share requestLogin; the nulls leave the unused fields out of the
     * form.
     */
    public void requestLoginByName(String name,String password, boolean rememberMe, OnHttpListener listener) {
        requestLogin(name, password, null, rememberMe, listener);
    }

    public void requestLoginByUncode(String uncode,boolean rememberMe, OnHttpListener listener) {
        requestLogin(null, null, uncode, rememberMe, listener);
    }

    /**
     * The registration entry points likewise pass null for whichever fields the chosen method does
     * not use.
     */
    public void requestRegisterByName(String name, String password, String verifycode, OnHttpListener listener) {
        requestRegister(name, password, verifycode, null, listener);
    }

    public void requestRegisterByUncode(String uncode, OnHttpListener listener) {
        requestRegister(null, null, null, uncode, listener);
    }
}
