package com.galvivo.net.image;

import javax.net.ssl.HostnameVerifier;

/**
 * Holds the hostname verifier the app's HTTPS clients use (set by the Application).
 */
public class UnsafeOkHttpClient {
    public static HostnameVerifier hostnameVerifier;
}
