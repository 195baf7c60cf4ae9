/*
 * Posts a book purchase to URLS.PURCHASE_BOOK through the shared Volley queue and reports the
 * outcome to the listener. The book guid and coupon id travel as a map that is encoded only when
 * Volley asks for the request body. A one-count latch is released after either callback has run,
 * so a caller passing sync true blocks until the listener has been told. Volley delivers its
 * callbacks on the main thread, so waiting on that thread would never be released.
 */
package com.syviria.oldapp.dreambook.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** Buys a book with the user's coins, with a coupon or none (-1). The server refuses too little. */
public class PurchaseBookUtils {

    /**
     * @param sync whether the caller waits (off the main thread) until the answer is delivered
     */
    public static void purchaseBook(String guid, int couponId, final PurchaseBookListener listener, boolean sync) {
        // This is final so the anonymous getBody below can read it when the request is sent.
        final Map<String, Object> body = new HashMap<>();
        body.put("bookGuid", guid);
        body.put("couponId", couponId);
        // This is counted down once in either callback, after the listener call, so await returns
        // only after the listener has finished.
        final CountDownLatch latch = new CountDownLatch(1);
        MxrRequest request = new MxrRequest(Request.Method.POST, URLS.PURCHASE_BOOK, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On an error answer the message is the header's errMsg, or "" where the response
                // carries no header.
                if (ResponseHelper.isErrorResponse(response)) {
                    listener.onPurchaseFailed(ResponseHelper.getResponseHeader(response) == null ? ""
                            : ResponseHelper.getResponseHeader(response).getErrMsg());
                } else {
                    listener.onPurchaseSucceed();
                }
                // This comes after the listener call, so a synchronous caller resumes with the
                // purchase already reported.
                latch.countDown();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null error message into the text "null", not a null
                // argument.
                listener.onPurchaseFailed(String.valueOf(error.getMessage()));
                latch.countDown();
            }
        }) {
            @Override
            public byte[] getBody() {
                // The map is encoded by the inherited encryptionBody each time Volley asks for the
                // body.
                return encryptionBody(body);
            }
        };
        VolleyManager.getInstance().addRequest(request);
        if (sync) {
            try {
                // An interrupt ends the wait early; the method then returns before the answer, and
                // the listener is still called later.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public interface PurchaseBookListener {
        void onPurchaseSucceed();

        void onPurchaseFailed(String message);
    }
}
