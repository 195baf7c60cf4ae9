/*
 * Opens the daily sign-in dialog on top of the MePageActivity page. On a fresh start with a
 * logged-in user it requests URLS.NEW_SING_IN. The decrypted body's coinNum, signDayNum and
 * signRules, plus the cached VIP flag, become the arguments of a SignInNewDialog. The dialog is
 * shown through the support fragment manager.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;
import com.syviria.oldapp.dreambook.view.dialog.SignInNewDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 签到活动 page (opened from the sign-in dialog's picture): over the plain page (see
 * MePageActivity) it opens the daily sign-in dialog with the user's sign days and rules
 * (URLS.NEW_SING_IN).
 */
public class SignWebViewActivity extends MePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity is being recreated, and the fragment manager
        // restores a dialog that was already shown. A fresh request could then show a second copy.
        // A user who is not logged in sees only the plain page.
        if (savedInstanceState != null || !MethodUtil.getInstance().isUserLogin(this)) {
            return;
        }
        VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, URLS.NEW_SING_IN, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is not shown if the activity is already finishing, because a
                        // fragment transaction would target a screen that is going away.
                        if (ResponseHelper.isErrorResponse(response) || isFinishing()) {
                            return;
                        }
                        try {
                            JSONObject body = new JSONObject(Cryption.decryption(response.optString("Body")));
                            Bundle args = new Bundle();
                            args.putInt("coinNum", body.optInt("coinNum"));
                            args.putInt("signDayNum", body.optInt("signDayNum"));
                            args.putString("signRules", body.optString("signRules"));
                            args.putInt("vipFlag", UserCacheManage.get().getVipFlag());
                            SignInNewDialog dialog = SignInNewDialog.newInstance();
                            dialog.setArguments(args);
                            dialog.show(getSupportFragmentManager(), "SignInNewDialog");
                        } catch (JSONException e) {
                            // A malformed body is only logged, and no dialog appears.
                            android.util.Log.e("SignWebViewActivity", "sign rules", e);
                        }
                    }
                }, null));
    }
}
