/*
 * Sends the server the books a user collects or stops collecting. Both public calls pass a URL and
 * book GUIDs to send, which packs the GUIDs into a JSON body and queues a POST on the shared
 * Volley queue. Results arrive later on the given listeners.
 */
package com.syviria.oldapp.dreambook.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Tells the server which books the user collects (keeps on the shelf) or no longer collects. */
public class CollectUtils {

    public static void collectAdd(Context context, String guid, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        // A single GUID goes out as a one-element list, the same body shape as a batch cancel.
        send(URLS.COLLECT_ADD, new String[]{guid}, listener, errorListener);
    }

    /** The listeners may be null. */
    public static void collectCancel(Context context, String[] guids, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        send(URLS.COLLECT_CANCEL, guids, listener, errorListener);
    }

    private static void send(String url, String[] guids, final Response.Listener<JSONObject> listener,
                             final Response.ErrorListener errorListener) {
        // The map is built once and held by the anonymous request, so each call of getBody returns
        // what encryptionBody makes of the same "bookGuids" array.
        final Map<String, Object> body = new HashMap<>();
        body.put("bookGuids", new JSONArray(Arrays.asList(guids)));
        MxrRequest request = new MxrRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null success listener is skipped here, so callers that ignore the result need
                // not pass one.
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, errorListener) {
            @Override
            public byte[] getBody() {
                return encryptionBody(body);
            }
        };
        VolleyManager.getInstance().addRequest(request);
    }
}
