package com.syviria.oldapp.dreambook.util;

import org.json.JSONObject;

/** Reads the values of the server's JSON objects. */
public class JsonParser {

    /** The value under the key as an int; 0 where it is missing or not a number. */
    public static int parseInt(JSONObject object, String key) {
        return object.optInt(key);
    }

    /** The value under the key as text; null where it is missing or null. */
    public static String parseString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }
}
