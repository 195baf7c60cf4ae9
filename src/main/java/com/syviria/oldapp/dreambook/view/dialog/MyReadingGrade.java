/*
 * Builds an alert dialog that first shows a loading message. When the GET request returns, the
 * message is replaced with the coin count and pass ratio from the decrypted response body, or with
 * a network error text. The request is queued while the dialog is created, so each call of
 * onCreateDialog sends a new one.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's reading record (URLS.MYCOIN_READ): coins got by reading and the share of readers passed. */
public class MyReadingGrade extends DialogFragment {
    /**
     * An optional context for the dialog builder, set through setmContext; when it is null the
     * hosting activity is used.
     */
    private Context mContext;

    /**
     * Packs userId and deviceId into the fragment arguments, which survive the fragment being
     * re-created.
     */
    public static MyReadingGrade newInstance(int userId, String deviceId) {
        MyReadingGrade dialog = new MyReadingGrade();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putString("deviceId", deviceId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext == null ? getActivity() : mContext)
                .setTitle(R.string.my_reading_grade)
                .setMessage(getString(R.string.my_reading_grade_loading))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, URLS.MYCOIN_READ, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response may arrive after the fragment has been removed; getString needs an
                // attached fragment, so late results are dropped.
                if (!isAdded()) {
                    return;
                }
                if (ResponseHelper.isErrorResponse(response)) {
                    dialog.setMessage(getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject body = new JSONObject(Cryption.decryption(response.optString("Body")));
                    // optInt gives 0 for a missing coinNum or ratio, so a body without them shows
                    // zeros, not the error text.
                    dialog.setMessage(getString(R.string.my_reading_grade_text, body.optInt("coinNum"), body.optInt("ratio")));
                } catch (JSONException e) {
                    // Reached when the decrypted Body is not valid JSON.
                    dialog.setMessage(getString(R.string.network_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    dialog.setMessage(getString(R.string.network_error));
                }
            }
        }));
        return dialog;
    }
}
