package com.galvivo.utils.net;

/**
 * Kinds of network connection NetworkUtils tells apart.
 */
public class NetworkInfo {

    public enum NetworkType {
        WIFI, G2, G3, G4, UNKNOWN
    }
}
