package com.syviria.oldapp.dreambook.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** A main-thread Handler that hands messages to its user while the user is still alive. */
public class MxrSafeHandler extends Handler {
    private final WeakReference<HandlerUser> mUser;

    public interface HandlerUser {
        void handleMessage(Message msg);
    }

    public MxrSafeHandler(HandlerUser user) {
        mUser = new WeakReference<>(user);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerUser user = mUser.get();
        if (user != null) {
            user.handleMessage(msg);
        }
    }
}
