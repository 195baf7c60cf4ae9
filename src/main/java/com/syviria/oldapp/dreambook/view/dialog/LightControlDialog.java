/*
 * Shows a seek bar from 0 to 100 whose every move rewrites the screen brightness of the host
 * window. The context passed in must be an Activity, because the listener casts it to reach the
 * window.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.syviria.oldapp.dreambook.R;

/** A brightness bar for the reading screen: moving it sets the window's brightness. */
public class LightControlDialog extends Dialog {

    public LightControlDialog(final Context context) {
        super(context, R.style.Model_Dialog_Transparent);
        SeekBar bar = new SeekBar(context);
        bar.setMax(100);
        // The progress is set before the listener is attached, so opening the dialog leaves the
        // brightness alone; only moving the bar changes it.
        bar.setProgress(50);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                // Progress is floored at 5 so the screen never goes fully dark, then scaled to the
                // 0 to 1 range: progress 0 gives 0.05, and 80 gives 0.8.
                lp.screenBrightness = Math.max(progress, 5) / 100f;
                ((Activity) context).getWindow().setAttributes(lp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setContentView(bar, new android.view.ViewGroup.LayoutParams(600, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
