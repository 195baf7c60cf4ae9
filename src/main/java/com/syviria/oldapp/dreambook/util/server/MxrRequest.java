/*
 * Sends one JSON request through Volley and parses the whole answer as a JSONObject for the
 * listener, leaving the envelope's Header and Body to ResponseHelper and Cryption. The body comes
 * from the constructor's JSONObject unless a subclass overrides getBody with one of the helpers,
 * as EditCommentFragment does with an encrypted map.
 */
package com.syviria.oldapp.dreambook.util.server;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.syviria.oldapp.dreambook.util.Cryption;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request to the app's server: it sends RequestHelper's headers (with mxr-key) and reads
 * the JSON envelope. Subclasses override getBody() with encryptionBody() or noEncryptionBody().
 */
public class MxrRequest extends Request<JSONObject> {
    /**
     * Set once by the constructor; the default getBody sends it, and a getBody override decides
     * for itself whether to use it.
     */
    private final JSONObject mBody;
    private final Response.Listener<JSONObject> mListener;

    public MxrRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mBody = body;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return RequestHelper.getHeader();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return mBody == null ? null : mBody.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The parameters as JSON, encrypted and carried as Base64. */
    protected byte[] encryptionBody(Map<String, Object> params) {
        return encryptionBody(new JSONObject(params).toString());
    }

    /**
     * Same encryption for ready text; the Map form passes its JSON text here.
     */
    protected byte[] encryptionBody(String text) {
        return Cryption.encryptionToStr(text, true).getBytes(StandardCharsets.UTF_8);
    }

    protected byte[] noEncryptionBody(Map<String, Object> params) {
        // Plain JSON of the map, for getBody overrides that send parameters unencrypted.
        return new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the answer's Content-Type and falls back to UTF-8; text
            // that is not a JSON object becomes a ParseError for the error listener instead of a
            // listener call.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry comes from the answer's HTTP cache headers.
            return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }

    /** Tells the user of a time-out; true where the error was one. */
    public static boolean timeOutError(Context context, VolleyError error) {
        if (error instanceof TimeoutError) {
            Toast.makeText(context, "网络连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
