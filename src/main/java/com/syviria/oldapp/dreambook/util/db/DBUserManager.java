package com.syviria.oldapp.dreambook.util.db;

import android.content.Context;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.util.PreferenceKit;

/** The device id that the app made for each user on this device. */
public class DBUserManager {
    private static DBUserManager sInstance;

    public static synchronized DBUserManager getInstance() {
        if (sInstance == null) {
            sInstance = new DBUserManager();
        }
        return sInstance;
    }

    /** The user's device id; this install's own id until one is set for the user. */
    public String getDeviceId(Context context, String userId) {
        String deviceId = PreferenceKit.getString(context, ".device_id_" + userId, null);
        return deviceId != null ? deviceId : ((MainApplication) MainApplication.getApplication()).getUUID();
    }

    public void setDeviceId(Context context, String userId, String deviceId) {
        PreferenceKit.putString(context, ".device_id_" + userId, deviceId);
    }
}
