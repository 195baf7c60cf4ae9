package com.syviria.oldapp.dreambook.manager;

import android.util.Log;

/** Told when a recharge has been paid. No screen of the app listens for it yet. */
public class RechargeManager {
    private static final String TAG = "RechargeManager";
    private static RechargeManager sInstance;

    public static synchronized RechargeManager getInstance() {
        if (sInstance == null) {
            sInstance = new RechargeManager();
        }
        return sInstance;
    }

    public void notifyRecharge() {
        Log.d(TAG, "recharge paid");
    }
}
