/*
 * Talks to the server about the audit list. getAudit fetches one page and reports either a parsed
 * list or a failure through IAudit. ignoreAudit posts a book id and reports nothing back. Both
 * queue an MxrRequest on the shared Volley queue, so callbacks arrive asynchronously after the
 * method returns.
 */
package com.syviria.oldapp.dreambook.manager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.Audit;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AuditManager {
    private static final String TAG = "AuditManager";

    public void getAudit(final int pageNum, final IAudit iAudit){

        String url=URLS.GET_AUDIT_LIST+"?pageNum="+pageNum;
        MxrRequest  request=new MxrRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A server-reported error and a network error (below) both end in onError, so
                // callers cannot tell them apart.
                if(ResponseHelper.isErrorResponse(response)){
                    iAudit.onError();
                    return;
                }

                String bodyStr = response.optString("Body");
                // The Body field arrives encrypted; it is decrypted, then parsed by fastjson into
                // Audit objects.
                bodyStr = Cryption.decryption(bodyStr);
                List<Audit> auditList = JSON.parseArray(bodyStr, Audit.class);
                iAudit.onAudit(auditList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MXRDebug.print(error.getMessage());
                iAudit.onError();
            }
        });
        VolleyManager.getInstance().addRequest(request);
    }

    public void ignoreAudit(final String bookGuid){
        MxrRequest mxrRequest = new MxrRequest(Request.Method.POST, URLS.AUDIT_IGNORE, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response is only checked; success and failure alike end here with no caller
                // notified.
                if(ResponseHelper.isErrorResponse(response)){
                    return;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MXRDebug.print(error.getMessage());
            }
        }){
            @Override
            public byte[] getBody() {
                HashMap<String,Object> map=new HashMap<>();
                map.put("bookGuid",bookGuid);
                return encryptionBody(map);
            }
        };
        VolleyManager.getInstance().addRequest(mxrRequest);
    }

    public interface IAudit {
        void onAudit(List<Audit> auditList);

        void onError();
    }
}
