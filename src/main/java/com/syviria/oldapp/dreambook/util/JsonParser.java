package com.syviria.oldapp.dreambook.util;

import org.json.JSONObject;

/** Null-safe reads of JSON fields. */
public class JsonParser {
    /** The field as text; "" where it is missing or null. */
    public static String parseString(JSONObject json, String key) {
        return json == null || json.isNull(key) ? "" : json.optString(key);
    }
}
