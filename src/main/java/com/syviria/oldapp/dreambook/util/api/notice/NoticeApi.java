/*
 * Fetches a user's system notices from URLS.NOTICE_LIST with a GET whose user id, device id and
 * client time are each encrypted into the query. On success the Body field is decrypted and parsed
 * by fastjson into an array. Each row is bound to UniNotice, copied into a Notice, and given the
 * row's pgcBookUpdateDesc, and the list goes to onResponse. Error answers and network failures
 * both reach onErrorResponse, with no detail passed on.
 */
package com.syviria.oldapp.dreambook.util.api.notice;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.Notice;
import com.syviria.oldapp.dreambook.model.UniNotice;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The system notices of a user from URLS.NOTICE_LIST, as the notification list shows them. */
public class NoticeApi {

    /**
     * Results arrive on Volley's delivery thread; the list is passed as Object, so callers cast
     * it.
     */
    public interface OnNoticeApiCallBack {
        /** The notices, a List of Notice. */
        void onResponse(Object response);

        void onErrorResponse();
    }

    /**
     * latestTime null is sent as an encrypted "", while a null deviceId becomes the text "null"
     * through String.valueOf.
     */
    public static void getSysNoticeList(Context context, int uid, String deviceId, String latestTime,
                                        final OnNoticeApiCallBack callBack) {
        String url = URLS.NOTICE_LIST + "?user_id=" + Cryption.encryptionToStr(String.valueOf(uid), true)
                + "&device_id=" + Cryption.encryptionToStr(String.valueOf(deviceId), true)
                + "&clientTime=" + Cryption.encryptionToStr(latestTime == null ? "" : latestTime, true);
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An answer the server marks as an error ends here, and no list is delivered.
                if (ResponseHelper.isErrorResponse(response)) {
                    callBack.onErrorResponse();
                    return;
                }
                // The decrypted Body must be a JSON array; text that fastjson cannot parse throws
                // inside this listener instead of reaching onErrorResponse.
                com.alibaba.fastjson.JSONArray rows = JSON.parseArray(Cryption.decryption(response.optString("Body")));
                List<Notice> notices = new ArrayList<>();
                // The rows != null test in the loop condition makes a null array give an empty
                // list, which is still delivered through onResponse.
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    // The update text of a PGC book's notice is not in UniNotice: it is read beside it.
                    Notice notice = toNotice(rows.getObject(i, UniNotice.class));
                    // This is read from the raw row object; where the row lacks the key,
                    // fastjson's getString gives null.
                    notice.setPgcBookUpdateDesc(rows.getJSONObject(i).getString("pgcBookUpdateDesc"));
                    notices.add(notice);
                }
                // Notices keep the server's row order.
                callBack.onResponse(notices);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onErrorResponse();
            }
        }));
    }

    /**
     * Copies UniNotice's fields into a Notice, turning the message type into its decimal text and
     * widening the dynamic id to long.
     */
    private static Notice toNotice(UniNotice uniNotice) {
        Notice notice = new Notice();
        notice.setmMessageID(uniNotice.getMessageID());
        notice.setmMessageTitle(uniNotice.getMessageTitle());
        notice.setmMessageURL(uniNotice.getMessageURL());
        notice.setmSenderName(uniNotice.getSenderName());
        notice.setmSenderIcon(uniNotice.getSenderIcon());
        notice.setmSendTime(uniNotice.getSendTime());
        notice.setReadStatus(uniNotice.getReadStatus());
        notice.setMsgType(String.valueOf(uniNotice.getMessageType()));
        notice.setDynamicId((long) uniNotice.getDynamicId());
        notice.setRejectDynamicId(uniNotice.getRejectDynamicId());
        notice.setBookGuid(uniNotice.getBookGuid());
        notice.setBookUpdateDate(uniNotice.getBookUpdateDate());
        return notice;
    }
}
