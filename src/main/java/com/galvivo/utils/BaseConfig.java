package com.galvivo.utils;

/**
 * Fixed settings of this build of the app.
 */
public class BaseConfig {
    /** the app's version code, compared with the server's latest version */
    public static long versionCode = 1;

    /** the app's signature key, sent with the version check */
    public static String sign = "galvivo-player";

    /** hosts whose HTTPS certificates are trusted when config.https.host.verifier is not set */
    public static String[] httpsHost = {"localhost", "127.0.0.1"};
}
