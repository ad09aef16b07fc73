/*
 * Accepts a TLS hostname when it matches a configured host list (config.https.host.verifier, which
 * defaults to BaseConfig.httpsHost). Any other hostname is passed to the platform's default
 * HttpsURLConnection verifier, and empty hostnames are rejected outright.
 */
package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.utils.CollectionUtil;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DefaultHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        if(TextUtils.isEmpty(hostname)) {
            return false;
        }
        if(isWhitelistedHost(hostname)) {
            return true;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }


    /**
     * 判断是否是白名单列表
     *
     * @param host
     * @return
     */
    public static boolean isWhitelistedHost(String host) {
        List<String> hosts = GlobalConfig.getInstance().getList("config.https.host.verifier", String.class, Arrays.asList(BaseConfig.httpsHost));
        if (CollectionUtil.isEmpty(hosts)) {
            return false;
        }

        for (int i = 0; i < hosts.size(); i++) {
            String entry = hosts.get(i);
            // Entries are trimmed and compared to the whole hostname, ignoring case. Null entries
            // are skipped, and no wildcard matching is done.
            if (entry != null && entry.trim().equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }
}
