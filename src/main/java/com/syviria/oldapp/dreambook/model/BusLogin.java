/*
 * Carries the signed-in user's id and device id to bus subscribers; both are final, so a posted
 * event cannot change.
 */
package com.syviria.oldapp.dreambook.model;

/** Otto event: a user has signed in. */
public class BusLogin {
    private final int mUserId;
    private final String mDeviceId;

    public BusLogin(int userId, String deviceId) {
        mUserId = userId;
        mDeviceId = deviceId;
    }

    public int getUserId() {
        return mUserId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
