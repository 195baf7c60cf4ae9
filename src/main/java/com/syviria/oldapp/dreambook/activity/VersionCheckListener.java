/*
 * Handles the server's reply to the start-up configuration request as a Volley listener.
 * onResponse drops error replies and any reply that arrives once the activity is finishing.
 * Otherwise it decrypts the Body field to JSON and stores its egg address in the shared static
 * UrlConstant.EGG_URL. It then asks isNewer whether the reported version beats
 * MXRConstant.CURRENT_VERSION, and only then builds and shows a VersionUpdateDialog.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;

import com.android.volley.Response;
import com.syviria.common.constant.UrlConstant;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.model.NewVersionInfo;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;
import com.syviria.oldapp.dreambook.view.dialog.VersionUpdateDialog;

import org.json.JSONObject;

/**
 * The app's configuration asked for at start: it keeps the golden-egg page's address, and where
 * the server's version is newer than this one it offers the update in VersionUpdateDialog.
 */
class VersionCheckListener implements Response.Listener<JSONObject> {
    private final Activity mActivity;

    VersionCheckListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply can come back after the user has left, and a dialog cannot be shown on a
        // finishing activity, so this stops before anything is changed.
        if (ResponseHelper.isErrorResponse(response) || mActivity.isFinishing()) {
            return;
        }
        try {
            // If the decrypted Body is not JSON, this throws and control goes to the catch below,
            // so EGG_URL keeps its old value.
            JSONObject body = new JSONObject(Cryption.decryption(response.optString("Body")));
            // The fallback keeps the current address when the config has no eggUrl, so the static
            // is overwritten only with a server value.
            UrlConstant.EGG_URL = body.optString("eggUrl", UrlConstant.EGG_URL);
            if (isNewer(body.optString("version"), MXRConstant.CURRENT_VERSION)) {
                NewVersionInfo info = new NewVersionInfo();
                info.setAppDownloadPath(body.optString("downloadUrl"));
                info.setNewVersionDesc(body.optString("desc"));
                info.setForce(body.optBoolean("isForce"));
                new VersionUpdateDialog(mActivity, info).show();
            }
        } catch (Exception e) {
            // Decrypt, parse and dialog failures all end here, and the app carries on without an
            // update prompt.
            android.util.Log.w("VersionCheck", e);
        }
    }

    /** Whether the dotted version is newer than the current one, part by part ("1.10" > "1.9"). */
    static boolean isNewer(String version, String current) {
        String[] parts = version.split("\\.");
        String[] currentParts = current.split("\\.");
        // The loop runs to the longer length and counts missing parts as 0, so 1.2 against 1.2.0
        // compares equal and returns false.
        for (int i = 0; i < Math.max(parts.length, currentParts.length); i++) {
            int part = i < parts.length ? parseInt(parts[i]) : 0;
            int currentPart = i < currentParts.length ? parseInt(currentParts[i]) : 0;
            if (part != currentPart) {
                // The first differing part decides: 1.2.3 against 1.2.2 matches on 1 and 2, then 3
                // > 2 gives true.
                return part > currentPart;
            }
        }
        return false;
    }

    /**
     * Spaces are trimmed first, and a part that is not a plain integer, such as 2b, counts as 0
     * instead of throwing.
     */
    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
