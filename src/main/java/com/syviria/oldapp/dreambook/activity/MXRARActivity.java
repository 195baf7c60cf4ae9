package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;

import com.syviria.oldapp.dreambook.fragment.NormalBookOffLineReadFragment;

/** The AR reader screen that opening a downloaded book starts: the engine's view and the offline reader. */
public class MXRARActivity extends BaseARActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        showReader(new NormalBookOffLineReadFragment());
    }
}
