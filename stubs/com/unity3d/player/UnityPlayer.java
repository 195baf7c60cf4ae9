/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer, the AR engine, which no registry serves:
 * a plain view with the player's lifecycle. UnitySendMessage records each message; a
 * "TakeScreenshot" message draws the view, with the next frame on the main thread, into the PNG
 * it names and then calls onFinishCapture().
 */
package com.unity3d.player;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    private static final List<String[]> sMessages = new ArrayList<>();
    private static UnityPlayer sCurrent;
    private final Bundle mSettings = new Bundle();

    public UnityPlayer(ContextWrapper context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        sCurrent = this;
    }

    public Bundle getSettings() {
        return mSettings;
    }

    public void init(int glesMode, boolean trueColor) {
    }

    public View getView() {
        return this;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    /** Called by the engine once a screenshot it was asked for is written. */
    public void onFinishCapture() {
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        Log.i(TAG, object + "." + method + "(" + arg + ")");
        synchronized (sMessages) {
            sMessages.add(new String[]{object, method, arg});
        }
        final UnityPlayer player = sCurrent;
        if ("TakeScreenshot".equals(method) && player != null) {
            // The engine writes the shot with its next frame.
            new Handler(Looper.getMainLooper()).post(() -> player.capture(arg));
        }
    }

    /** The messages sent so far, each {object, method, arg}. */
    public static List<String[]> getSentMessages() {
        synchronized (sMessages) {
            return new ArrayList<>(sMessages);
        }
    }

    private void capture(String path) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e(TAG, "screenshot", e);
        }
        onFinishCapture();
    }
}
