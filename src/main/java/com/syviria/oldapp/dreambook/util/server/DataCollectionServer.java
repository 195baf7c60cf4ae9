/*
 * Reports usage statistics to the backend. Banner clicks go through ARUtil on a new thread. Book
 * share counts and reading durations go out as encrypted POST bodies queued with VolleyManager.
 * Reading time is first summed per book GUID in the "BookDuration" SharedPreferences file by
 * addBookDurationData. collectBookDurationData then queues one request per stored book and empties
 * the file. Callers get no result from any of these methods.
 */
package com.syviria.oldapp.dreambook.util.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCollectionServer {
    private static final String URL = "http://datacollection-service.example/default.asmx";
    private static final String COLLECTION_URL = "http://datacollection-api.example";
    private static final String COLLECT_BANNER_CLICK_DATA = "CollectBannerClickData";

    public void collectBannerClickData(final String[] strings) {
        // Runs on a new thread, so the caller returns before the request is made.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result element name is the method name plus "Result", that is
                // "CollectBannerClickDataResult".
                String reault = ARUtil.getInstance().connServer4(URL, COLLECT_BANNER_CLICK_DATA, ARUtil.getInstance().getArgsValue(strings), COLLECT_BANNER_CLICK_DATA + "Result", 1);
                if (!TextUtils.isEmpty(reault)) {
                    // The reply is decrypted and parsed for HResult; a parse error ends the thread
                    // without any report.
                    String decry = Cryption.decryption(reault);
                    try {
                        new JSONObject(decry).getInt("HResult");
                    } catch (JSONException e) {
                    }
                }
            }
        }).start();
    }

    private static final String BOOK_SHARE_TIME = "/book/sharecount";


    /**
     * Volley calls getBody when it sends the request, so the device ID is looked up for whichever
     * user is logged in at that moment. The path is BASIC_URL + "/book/sharecount", with no
     * "/datacollection" segment.
     */
    public void collectBookSharedTimesData(final Context context, final String bookGuid) {
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.POST, URLS.BASIC_URL + BOOK_SHARE_TIME, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (ResponseHelper.isErrorResponse(response))
                    return;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public byte[] getBody() {
                String deviceId = DBUserManager.getInstance().getDeviceId(context,String.valueOf(MXRDBManager.getInstance(context).getLoginUserID()));
                Map<String,Object> bodys = new HashMap<>();
                bodys.put("deviceId",deviceId);
                bodys.put("bookGuid", bookGuid);
                // encryptionBody, inherited from MxrRequest, turns the map into the request bytes.
                return encryptionBody(bodys);
            }
        });
    }

    private static final String BOOK_READING_DUTATION = "/book/readingduration";

    private void sendBookDurationData(final Context context, final String bookGuid, final int readingDuration) {
        // The path here is BASIC_URL + "/datacollection/book/readingduration".
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.POST, URLS.BASIC_URL + "/datacollection" + BOOK_READING_DUTATION, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MXRDebug.print(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MXRDebug.print(error.getMessage());
            }
        }) {
            @Override
            public byte[] getBody() {
                String deviceId = DBUserManager.getInstance().getDeviceId(context, String.valueOf(MXRDBManager.getInstance(context).getLoginUserID()));
                Map<String, Object> bodys = new HashMap<>();
                bodys.put("deviceId", deviceId);
                bodys.put("bookGuid", bookGuid);
                bodys.put("readingDuration", readingDuration);
                // bookSource is 1 when getSwingEgg finds a record for this book GUID and 0
                // otherwise.
                if (MXRDBManager.getInstance(context).getSwingEgg(bookGuid) == null)
                    bodys.put("bookSource", 0);
                else
                    bodys.put("bookSource", 1);
                return encryptionBody(bodys);
            }
        });
    }

    private static final String BOOK_DURATION = "BookDuration";

    /**
     * Adds to the running total for the book, starting from 0 when the key is missing. For
     * example, a stored 120 plus 30 gives 150. commit() writes synchronously before returning.
     */
    public void addBookDurationData(Context context, String bookGuid, int readingDuration) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(BOOK_DURATION, Context.MODE_MULTI_PROCESS);
        int duration = sharedPreferences.getInt(bookGuid, 0);
        duration += readingDuration;
        sharedPreferences.edit().putInt(bookGuid, duration).commit();
    }

    public void collectBookDurationData(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(BOOK_DURATION, Context.MODE_MULTI_PROCESS);
        // Every value in this file is written by addBookDurationData as an int, which is what
        // makes the Integer cast below hold.
        Map all = (HashMap<String, Integer>) sharedPreferences.getAll();
        for (Object obj : all.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            String bookGuid = (String) entry.getKey();
            Integer readingDuration = (Integer) entry.getValue();
            sendBookDurationData(context, bookGuid, readingDuration);
        }
        // Cleared once every entry has been queued, not when the requests finish. The next
        // addBookDurationData call starts each book from 0 again.
        sharedPreferences.edit().clear().commit();
    }


}
