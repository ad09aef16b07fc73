/*
 * Converts between objects and JSON with a shared Gson taken from GsonWrapper. It also parses JSON
 * arrays element by element and pretty-prints JSON. getInstance returns a lazily created instance,
 * though the public constructor lets callers make more.
 */
package com.galvivo.utils.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * GsonHelper
 */

public class GsonHelper {

    private Gson gson;

    public static GsonHelper getInstance() {
        synchronized (GsonHelper.class) {
            if (instance == null) {
                synchronized (GsonHelper.class) {
                    if (instance == null) {
                        instance = new GsonHelper();
                    }
                }
            }
        }
        return instance;
    }

    public GsonHelper() {
        gson = GsonWrapper.getGson();
    }


    public String toJson(Object object) {
        return gson.toJson(object);
    }


    //[{},{}]
    public <T> List<T> fromJsonArray(String json, Class<T> cls) {
        // Elements are decoded with a new default Gson, not the shared one. A parse error stops
        // the loop and returns whatever was converted so far, possibly an empty list.
        List<T> list = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            // getAsJsonArray throws when the root isn't an array; the catch below turns that into
            // an empty result.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                list.add(gson.fromJson(elem, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public <T> T fromJson(String json, Class<T> clazz) {

        // Unlike fromJsonArray, parse errors here reach the caller.
        return gson.fromJson(json, clazz);
    }

    public String toPrettyJson(Object obj) {
        if (obj == null) {
            // Null gives an empty string rather than the text "null".
            return "";
        }
        return new GsonBuilder().setPrettyPrinting().create().toJson(obj);
    }

    private static GsonHelper instance;

    public static String formatJson(String json) {
        try {
            // JSONTokener reads only the first JSON value. Arrays and objects are re-serialized
            // and pretty-printed; anything else, and malformed input, comes back unchanged.
            Object obj = new JSONTokener(json).nextValue();
            if (obj instanceof org.json.JSONArray) {
                JSONArray item = (org.json.JSONArray) obj;
                return new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(item.toString()));
            } else if (obj instanceof org.json.JSONObject) {
                JSONObject item = (JSONObject) obj;
                return new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(item.toString()));
            } else {
                // Strings, numbers, booleans and JSON null are returned exactly as given.
                return json;
            }

        } catch (JSONException e) {
            return json;
        }
    }
}
