package com.syviria.oldapp.dreambook.util.server;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.syviria.oldapp.dreambook.model.ResponseHeader;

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

    /** As isErrorResponse(response), and tells the user the server's message where there is one. */
    public static boolean isErrorResponse(JSONObject response, Context context) {
        boolean error = isErrorResponse(response);
        ResponseHeader header = getResponseHeader(response);
        if (error && context != null && header != null && !TextUtils.isEmpty(header.getErrMsg())) {
            Toast.makeText(context, header.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
        return error;
    }

    /** The envelope's Header, or null where there is none. */
    public static ResponseHeader getResponseHeader(JSONObject response) {
        JSONObject header = response == null ? null : response.optJSONObject("Header");
        return header == null ? null : new ResponseHeader(header.optInt("ErrCode", -1), header.optString("ErrMsg"));
    }
}
