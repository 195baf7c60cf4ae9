package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Tells the reader how the device is held, as it turns: 1 portrait, 2 reverse portrait, 3 left
 * landscape, 4 right landscape; each change once.
 */
public class MXRScreenOrientationCtrller extends OrientationEventListener {
    private final IScreenOrientationListener mListener;
    private int mFlag;

    public interface IScreenOrientationListener {
        void onScreenOrientationListener(int flag);
    }

    public MXRScreenOrientationCtrller(Context context, IScreenOrientationListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int flag = degrees > 315 || degrees <= 45 ? 1 : degrees <= 135 ? 4 : degrees <= 225 ? 2 : 3;
        if (flag != mFlag) {
            mFlag = flag;
            mListener.onScreenOrientationListener(flag);
        }
    }
}
