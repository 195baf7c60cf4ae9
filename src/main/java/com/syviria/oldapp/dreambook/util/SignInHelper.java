/*
 * Shares one instance that looks up the signed-in user's id and device id, encrypts both into the
 * query of a GET to URLS.GET_SING_DAYS, and sends it through the shared Volley queue. On a good
 * answer it decrypts the Body field and passes signState and signDays to the listener. The
 * listener field is read when the answer arrives, not when the request is sent, so the listener
 * set last before delivery is the one told.
 */
package com.syviria.oldapp.dreambook.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server whether the signed-in user has signed in today (URLS.GET_SING_DAYS) and tells
 * the listener. mlock is false while a caller waits for an answer; the listener sets it back.
 */
public class SignInHelper {
    public static boolean mlock = true;
    private static SignInHelper sInstance;
    private SignInHelperListener mSignInHelperListener;

    public interface SignInHelperListener {
        void refreshSignInButton(boolean hasSign, String signDays);
    }

    /**
     * Created lazily; synchronized so two threads cannot each build an instance.
     */
    public static synchronized SignInHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SignInHelper();
        }
        return sInstance;
    }

    public void setmSignInHelperListener(SignInHelperListener listener) {
        mSignInHelperListener = listener;
    }

    /** Asks for the sign state of the signed-in user; nothing where no one is signed in. */
    public void getSignDaysFromServerByTimeCount() {
        int userId = MXRDBManager.getInstance(MainApplication.getApplication()).getLoginUserID();
        // getLoginUserID gives 0 when nobody is signed in, so no request goes out then.
        if (userId <= 0) {
            return;
        }
        // This is the user's own stored device id, or this install's UUID where none was set for
        // the user.
        String deviceId = DBUserManager.getInstance().getDeviceId(MainApplication.getApplication(), String.valueOf(userId));
        // Both query values are encrypted with Cryption.encryptionToStr; the + "" turns a null
        // device id into the text "null".
        String url = URLS.GET_SING_DAYS + "?userId=" + Cryption.encryptionToStr(userId + "", true)
                + "&deviceId=" + Cryption.encryptionToStr(deviceId + "", true);
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Error answers, and answers arriving while no listener is set, are dropped
                // without any call.
                if (ResponseHelper.isErrorResponse(response) || mSignInHelperListener == null) {
                    return;
                }
                try {
                    // Body holds encrypted text; once decrypted it is parsed as JSON, and missing
                    // keys give false and "" through optBoolean and optString.
                    JSONObject body = new JSONObject(Cryption.decryption(response.optString("Body")));
                    mSignInHelperListener.refreshSignInButton(body.optBoolean("signState"), body.optString("signDays"));
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged; the listener is not called.
                    MXRDebug.print(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the listener hears nothing.
                MXRDebug.print(String.valueOf(error.getMessage()));
            }
        }));
    }
}
