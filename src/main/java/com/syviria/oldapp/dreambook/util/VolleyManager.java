/*
 * Lazily builds a single RequestQueue on the application context. Its HurlStack passes every
 * request URL through ServerAddress.url before connecting. All addRequest calls go through this
 * one queue.
 */
package com.syviria.oldapp.dreambook.util;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.util.server.ServerAddress;

/** The one Volley queue of the app. */
public class VolleyManager {
    private static VolleyManager sInstance;
    private final RequestQueue mQueue;

    private VolleyManager() {
        // The rewriter runs as each request connects, so requests built earlier still reach the
        // address ServerAddress.url gives at send time.
        mQueue = Volley.newRequestQueue(MainApplication.getApplication(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return ServerAddress.url(originalUrl);
            }
        }));
    }

    /**
     * Synchronized, so two threads cannot build two queues.
     */
    public static synchronized VolleyManager getInstance() {
        if (sInstance == null) {
            sInstance = new VolleyManager();
        }
        return sInstance;
    }

    /**
     * This returns what RequestQueue.add returns, the request itself.
     */
    public <T> Request<T> addRequest(Request<T> request) {
        return mQueue.add(request);
    }
}
