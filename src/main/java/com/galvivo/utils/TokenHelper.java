/*
 * Fetches a JWT from BirdApiService and stores it in SPTools under "JwtToken", then passes it to
 * the chat provider. It decodes the token's payload into a TokenModel, saves it, and copies that
 * model's cookies into the WebView CookieManager for the configured BBS API URL. A 401 response
 * schedules another refreshToken through a handler two seconds later, bounded by retryCount.
 * syncCookies runs before the request, using the previously saved model, and again after a new
 * model is saved.
 */
package com.galvivo.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigBbsSetting;
import com.galvivo.net.data.TokenCookieModel;
import com.galvivo.net.data.TokenModel;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.GsonHelper;

import java.util.List;

public class TokenHelper {
    private static TokenHelper instance;
    /**
     * Checked before each 401 retry and decremented after it: 3, 2, 1 and 0 each schedule a retry,
     * so at most four retries happen before -1 stops them.
     */
    private int retryCount = 3;
    /**
     * Message what 0 means "refresh again"; the handler runs on the looper of the thread that
     * created the instance.
     */
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshToken();
            }
        }
    };

    public static TokenHelper getInstance() {
        if (instance == null)
            instance = new TokenHelper();
        return instance;
    }

    public void refreshToken() {
        // Pushes cookies from the last stored token before the network call.
        syncCookies();
        BirdApiService.getInstance().getJwtToken()
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        if (result.getCode() == 200) {
                            SPTools.getEditor().putString("JwtToken", result.getData());
                            pushTokenToChat();
                            // A JWT splits as header.payload.signature; segment 1 is URL-safe
                            // Base64 JSON decoded into TokenModel.
                            String[] tokens = result.getData().split("\\.");
                            if (tokens.length > 2) {
                                String tokenJson = new String(Base64.decode(tokens[1], Base64.URL_SAFE));
                                TokenModel model = GsonHelper.getInstance().fromJson(tokenJson, TokenModel.class);
                                if (model != null) {
                                    model.save();
                                    syncCookies();
                                }
                            }
                        } else if (result.getCode() == 401) {
                            if (retryCount < 0) {
                                return;
                            }
                            // Removing pending messages first keeps at most one delayed retry
                            // queued.
                            retryHandler.removeMessages(0);
                            retryHandler.sendEmptyMessageDelayed(0, 2000);
                            retryCount--;
                        }
                    }
                });
    }

    private void syncCookies() {
        try {
            TokenModel model = TokenModel.load();
            ConfigBbsSetting bbsSetting = ConfigBbsSetting.loadConfig();
            // Returns without touching cookies when the API URL or the token ext JSON is missing.
            if (bbsSetting == null || TextUtils.isEmpty(bbsSetting.getApiUrl())) {
                return;
            }
            if (model == null || TextUtils.isEmpty(model.getExt())) {
                return;
            }
            TokenCookieModel tokenCookie = GsonHelper.getInstance().fromJson(model.getExt(), TokenCookieModel.class);
            if (tokenCookie == null) {
                return;
            }
            CookieManager manager = CookieManager.getInstance();
            CookieSyncManager.createInstance(GlobalApp.getContext());
            // Session cookies are cleared before new ones are set; API 21 and up uses
            // removeSessionCookies and flush, older versions use CookieSyncManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                manager.removeSessionCookies(null);
                manager.flush();
            } else {
                manager.removeSessionCookie();
                CookieSyncManager.getInstance().sync();
            }
            manager.setAcceptCookie(true);
            // Session cookies are already cleared at this point even if no cookie info follows.
            if (tokenCookie.getCookieInfo() == null) {
                return;
            }
            List<String> cookies = tokenCookie.getCookieInfo().getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                // Every "HttpOnly" substring is removed from each cookie string before it is set
                // for the API URL.
                manager.setCookie(bbsSetting.getApiUrl(),
                        cookies.get(i).replace("HttpOnly", ""));
            }
            CookieSyncManager.getInstance().sync();
            DLog.d("TokenHelper", String.format("get cookie info %s", manager.getCookie(bbsSetting.getApiUrl())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a chat provider is registered and a non-empty token is stored.
     */
    public boolean pushTokenToChat() {
        IChatProvider provider = (IChatProvider) ComponentManager.getInstance().getProvider(IChatProvider.class);
        if (provider != null) {
            String tokenValue = SPTools.getEditor().getString("JwtToken", "");
            if (!TextUtils.isEmpty(tokenValue)) {
                provider.setToken(tokenValue);
                return true;
            }
        }
        return false;
    }
}
