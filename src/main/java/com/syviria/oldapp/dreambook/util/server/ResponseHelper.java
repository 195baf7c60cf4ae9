package com.syviria.oldapp.dreambook.util.server;

import org.json.JSONObject;

/** Reads the envelope {"Header":{"ErrCode","ErrMsg"},"Body"} that the server answers with. */
public class ResponseHelper {

    /** True where there is no answer, no Header, or an ErrCode other than 0. */
    public static boolean isErrorResponse(JSONObject response) {
        if (response == null) {
            return true;
        }
        JSONObject header = response.optJSONObject("Header");
        return header == null || header.optInt("ErrCode", -1) != 0;
    }
}
