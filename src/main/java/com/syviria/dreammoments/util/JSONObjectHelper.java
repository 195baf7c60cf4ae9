package com.syviria.dreammoments.util;

import org.json.JSONObject;

public class JSONObjectHelper {

    /** The string under the key; "" where the object, the key or its value is missing or null. */
    public static String optString(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key);
    }
}
