package com.syviria.oldapp.dreambook.util.server;

import android.content.Context;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

/** Adds the app's version, OS type and the user to the addresses of the app's web pages. */
public class UrlHelper {

    public static String addVersionAndType(Context context, String url) {
        return join(url, "appVersion=" + MXRConstant.CURRENT_VERSION + "&osType=2");
    }

    public static String addUserId(String url) {
        return join(url, "userId=" + MXRDBManager.getInstance(MainApplication.getApplication()).getLoginUserID());
    }

    private static String join(String url, String query) {
        if (url == null) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
