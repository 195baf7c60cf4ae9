/*
 * Produces a device identifier locally, as an upper-cased random UUID, and passes it synchronously
 * to the listener's onGetCompleted. The deviceType, os and imei arguments are not read.
 */
package com.syviria.oldapp.dreambook.util.server;

import java.util.UUID;

public class BaseServer {
    private final static String GET_DEVICE_ID = "GetDeviceID";
    private final static String LINKUSER_TO_DEVICE = "LinkUserToDevice";

    public void getDeviceID(IServerGetDeviceListener listener, String deviceType, String os, String imei) {
        String uuid = UUID.randomUUID().toString().toUpperCase();
        if (uuid != null) {
            listener.onGetCompleted(uuid);
        } else
            listener.onGetFailed("error");
    }


    public interface IServerGetDeviceListener {
        void onGetFailed(String string);

        void onGetCompleted(String string);
    }
}
