/*
 * Buffers one JSON object per page visit in a shared array, and sends them all in one POST when
 * saveAllDataAndUpload is called. One process-wide instance holds the buffer, and both methods are
 * synchronized on it. A page added during a save therefore lands wholly in the sent batch or
 * wholly in the next one. The buffer is replaced before the request is queued, so each visit is
 * sent at most once. A failed upload is only logged.
 */
package com.syviria.report.util.OneMinuteUtil;

import android.util.Log;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.syviria.collection.constant.SDKURLS;
import com.syviria.common.manages.OneMinuteBehaviorImp;
import com.syviria.common.utils.OneMinuteUtil.ClickEventModel;
import com.syviria.common.utils.OneMinuteUtil.PageEventModel;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Collects the pages a user stayed on, with their clicks, and uploads them to the behaviour service. */
public class OneMinuteBehaviorManager implements OneMinuteBehaviorImp {
    private static final String TAG = "OneMinuteBehavior";
    private static OneMinuteBehaviorManager sInstance;
    private JSONArray mPages = new JSONArray();

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized OneMinuteBehaviorManager getInstance() {
        if (sInstance == null) {
            sInstance = new OneMinuteBehaviorManager();
        }
        return sInstance;
    }

    public static String timeFormat(long time) {
        // A new SimpleDateFormat is made per call, since that class is not safe to share across
        // threads. Times are written in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /** One stay on a page: it began at startTime and ends now. */
    @Override
    public synchronized void addPageEventModel(long startTime, PageEventModel pageEventModel, ArrayList<ClickEventModel> pageClick) {
        try {
            JSONObject page = new JSONObject();
            page.put("name", pageEventModel.getName());
            page.put("startTime", timeFormat(startTime));
            // The end time is taken when the method is called, so a page should be added at the
            // moment its visit ends.
            page.put("endTime", timeFormat(System.currentTimeMillis()));
            // Gson turns the click list into JSON text, which is parsed back into a JSONArray. The
            // clicks then nest as an array rather than as a string.
            page.put("clicks", new JSONArray(new Gson().toJson(pageClick)));
            mPages.put(page);
        } catch (JSONException e) {
            // A failed put drops only this page; entries already buffered stay.
            Log.w(TAG, e);
        }
    }

    @Override
    public synchronized void saveAllDataAndUpload() {
        // An empty buffer sends no request at all.
        if (mPages.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("pages", mPages);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        mPages = new JSONArray();
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.POST, SDKURLS.UPLOAD_DATA, body,
                response -> Log.d(TAG, "uploaded"), error -> Log.w(TAG, "upload failed")));
    }
}
