/*
 * Stand-in for aipai's RecNow screen recorder, which no registry serves: a plain device
 * recorder that records nothing. startRecord() fires the start callback, stopRecord() the stop
 * callback with the path of an empty video file in the temp folder.
 */
package com.aipai.recnow;

import java.io.File;

public class RecNow {
    private static OnStartListener sStartListener;
    private static OnStopListener sStopListener;
    private static OnPauseListener sPauseListener;
    private static boolean sRecording;

    public interface OnStartListener {
        void onStart(int code, int extra, String message);
    }

    public interface OnStopListener {
        void onStop(int code, int extra, String videoPath);
    }

    public interface OnPauseListener {
        void onPause();
    }

    public static void setOnStartListener(OnStartListener listener) {
        sStartListener = listener;
    }

    public static void setOnStopListener(OnStopListener listener) {
        sStopListener = listener;
    }

    public static void setOnPauseListener(OnPauseListener listener) {
        sPauseListener = listener;
    }

    public static boolean isEnabled() {
        return true;
    }

    /** Returns 0: recording started. */
    public static int startRecord() {
        sRecording = true;
        if (sStartListener != null) {
            sStartListener.onStart(0, 0, "");
        }
        return 0;
    }

    public static void stopRecord() {
        if (!sRecording) {
            return;
        }
        sRecording = false;
        String path = null;
        try {
            path = File.createTempFile("recnow", ".mp4").getPath();
        } catch (java.io.IOException e) {
            android.util.Log.e("RecNow", "stop", e);
        }
        if (sStopListener != null) {
            sStopListener.onStop(0, 0, path);
        }
    }
}
