package com.galvivo.utils.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson the app shares (HTML characters are kept as they are, not escaped).
 */
public class GsonWrapper {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return gson;
    }
}
