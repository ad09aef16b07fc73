package com.galvivo.net.data;

import java.util.List;

public class TokenCookieModel {
    private CookieInfoBean cookieInfo;

    public CookieInfoBean getCookieInfo() {
        return cookieInfo;
    }

    public static class CookieInfoBean {
        private List<String> cookies;

        public List<String> getCookies() {
            return cookies;
        }

    }
}
