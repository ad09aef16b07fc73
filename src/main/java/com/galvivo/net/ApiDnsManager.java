package com.galvivo.net;

/**
 * API and web hosts (no trailing slash). A setting: the system properties "galvivo.api.host" and
 * "galvivo.web.host"; by default this machine.
 */
public class ApiDnsManager {
    public static final String DEFAULT_HOST = "http://127.0.0.1:8090";

    public static String getApiHost() {
        return trim(System.getProperty("galvivo.api.host", DEFAULT_HOST));
    }

    public static String getWebHost() {
        return trim(System.getProperty("galvivo.web.host", getApiHost()));
    }

    private static String trim(String host) {
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
