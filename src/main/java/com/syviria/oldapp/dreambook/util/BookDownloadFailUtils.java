/*
 * Posts a download-error log entry as an unencrypted POST body. The entry carries the book GUID,
 * file URL and error message, plus device, user, app and network details, and the call can
 * optionally block until the server answers. Network state is detected before the request and
 * stored in two static fields, which getBody reads when Volley builds the body. The listeners only
 * release a sync caller; no outcome is reported back to the caller.
 */
package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.model.DownloadFail;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class BookDownloadFailUtils {

	/**
	 * Shared across calls and threads. When the network is unavailable or of another type, the
	 * value is not updated and the previous status string is sent.
	 */
	public static String networkReachabilityStatus = "";
	/**
	 * Set false only when checkNetwork returns null; other network types leave the last value in
	 * place.
	 */
	public static boolean reachable = true;
	
	public static void postDownloadFail(final DownloadFail download, Context context, boolean sync) {
		final boolean isSync = sync;
        final Object mSyncObject = new Object();
        // Every listener path sets this flag under the lock. The request is enqueued outside the
        // synchronized block, so the waiting loop must still end if the response arrives before
        // wait is reached.
        final boolean[] mDone = new boolean[1];
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	if (ResponseHelper.isErrorResponse(response)) {
            		if (isSync) {
            			synchronized (mSyncObject) {
            				mDone[0] = true;
            				mSyncObject.notifyAll();
            			}
            		}
            		return ;
            	}
				if (isSync) {
					synchronized (mSyncObject) {
						mDone[0] = true;
						mSyncObject.notifyAll();
					}
				}
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
				if (isSync) {
					synchronized (mSyncObject) {
						mDone[0] = true;
						mSyncObject.notifyAll();
					}
				}
            }
        };
        
        // User and device IDs are read here on the calling thread and captured as finals for
        // getBody.
        final int userId = MXRDBManager.getInstance(context).getLoginUserID();
		final String deviceId = DBUserManager.getInstance().getDeviceId(context, userId + "");
		final String deviceUUID = ((MainApplication) MainApplication.getApplication()).getUUID();
		
        NetworkInfo networkInfo = ConnectServerFacade.getInstance().checkNetwork(context); 		// 判断网络是否可用
		if (null == networkInfo) {
			reachable = false;
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			networkReachabilityStatus = "wifi";
			reachable = true;
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			networkReachabilityStatus = "mobile";
			reachable = true;
		}
		
		final int currentapiVersion = Build.VERSION.SDK_INT;
        
        MxrRequest request = new MxrRequest(com.android.volley.Request.Method.POST, "http://203.0.113.10/core/log/v1/addDownloadErrorLog", null, responseListener, errorListener){
        	@Override
        	public byte[] getBody() {
        		HashMap<String, Object> param = new HashMap<>();
        		param.put("errorType", 0);
        		param.put("channel", "production");
        		param.put("deviceId", deviceId);
        		param.put("userID", userId);
        		param.put("deviceUnique", deviceUUID);
        		param.put("deviceType", "android");
        		param.put("appVersion", MXRConstant.CURRENT_VERSION);
        		param.put("osVersion", currentapiVersion);
        		param.put("networkReachabilityStatus", BookDownloadFailUtils.networkReachabilityStatus);
        		param.put("reachable", BookDownloadFailUtils.reachable);
        		param.put("bookGuid", download.getBookGuid());
        		param.put("fileUrl", download.getFileUrl());
        		param.put("errorMessage", download.getErrorMessage());
            	return super.noEncryptionBody(param);
        	}
        };
        VolleyManager.getInstance().addRequest(request);
		// Sync callers wait until mDone is set; an interrupt prints the trace and returns early.
		if (sync) {
			synchronized (mSyncObject) {
				try {
					while (!mDone[0]) {
						mSyncObject.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} 
    }
}
