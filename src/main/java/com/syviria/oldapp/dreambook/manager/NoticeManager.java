/*
 * Sends two kinds of server requests through the shared Volley queue: one posts a list of book
 * IDs, and the other fetches the logged-in user's notices and passes them to a caller-supplied
 * INotice callback. Both read the server reply from its "Body" field and run it through
 * Cryption.decryption before use. Each query value for the notice list is encrypted,
 * Base64-encoded and stripped of line breaks before it is placed in the URL. Results arrive later
 * on the listeners, so callers must wait for the callback rather than a return value.
 */
package com.syviria.oldapp.dreambook.manager;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.UniNotice;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.DateUtil;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * 消息管理者，来更新我的消息
 */
public class NoticeManager {

    /**
     * Log tag taken from the class's simple name and used by the debug lines in the listeners.
     */
    private String TAG = NoticeManager.class.getSimpleName();
    /**
     * 提交更新的图书
     */
    public void addUpdateBooks(Context context, final String bookIDs) {
        // The request body is not passed here but built by the overridden getBody below.
        MxrRequest request = new MxrRequest(Request.Method.POST, URLS.ADD_PGC_BOOKS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An error response is only logged, and nothing is reported back to whoever called
                // addUpdateBooks.
                if(ResponseHelper.isErrorResponse(response)){
                    Log.d(TAG, "onResponse: isErrorResponse");
                    return;
                }
                final String body = Cryption.decryption(response.optString("Body"));
                try {
                    JSONObject jsonObject = new JSONObject(body);

                } catch (JSONException e) {
                    // Text that does not parse as JSON only prints a stack trace.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "onErrorResponse: ");
            }
        }) {
            @Override
            public byte[] getBody() {
                // bookIDs is packaged by the request's own encryptionBody whenever Volley asks for
                // the body.
                return encryptionBody(bookIDs);
            }

        };
        VolleyManager.getInstance().addRequest(request);
    }

    /**
     * 获取消息列表
     */
    public void getNoticeList(Context context, final INotice iNotice) {
        // The user ID comes from the local database's login record and is sent as text.
        int  userId = MXRDBManager.getInstance(context).getLoginUserID();

        String encode_userid  = String.valueOf(userId);
        // Every query value follows the same steps: encrypt, Base64-encode, then remove the CR and
        // LF characters the encoder can insert, which would otherwise break the URL.
        encode_userid = Base64.encode(Cryption.encryption(encode_userid, true)).replace("\r", "").replace("\n", "");

        // The device ID is looked up for this particular user ID.
        String encode_deviceid = DBUserManager.getInstance().getDeviceId(MainApplication.getApplication(), String.valueOf(userId));
        encode_deviceid = Base64.encode(Cryption.encryption(encode_deviceid, true)).replace("\r", "").replace("\n", "");

        // If formatting the current date throws, clientTime is sent with an empty value.
        String date = "";
        try {
            date = DateUtil.formatDate(new Date());
            date = Base64.encode(Cryption.encryption(date, true)).replace("\r", "").replace("\n", "");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        StringBuffer buffer = new StringBuffer(URLS.NOTICE_LIST);
        buffer.append("?user_id=").append(encode_userid);
        buffer.append("&device_id=").append(encode_deviceid);
        buffer.append("&clientTime=").append(date);

        MxrRequest noticeListRequest = new MxrRequest(Request.Method.GET, buffer.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A server-flagged error is reported as onNotice(null), not onError, so
                // implementations must accept a null list.
                if(ResponseHelper.isErrorResponse((response))){
                    iNotice.onNotice(null);
                    return;
                }

                String responseBody = Cryption.decryption(response.optString("Body"));
                // fastjson maps the decrypted JSON array directly onto UniNotice objects.
                List<UniNotice> notices = JSON.parseArray(responseBody, UniNotice.class);
                iNotice.onNotice(notices);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only Volley-level request failures reach onError.
                iNotice.onError();
            }
        });
        VolleyManager.getInstance().addRequest(noticeListRequest);
    }

    /**
     * Callback for getNoticeList: onNotice carries the parsed list, or null when the server flags
     * an error, and onError signals a failed request.
     */
    public interface INotice {
        void onNotice(List<UniNotice> notices);
        void onError();
    }
}
