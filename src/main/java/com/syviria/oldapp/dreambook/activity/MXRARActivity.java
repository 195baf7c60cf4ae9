package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.fragment.NormalBookOffLineReadFragment;

/** The AR reader screen that opening a downloaded book starts: the engine's view and the offline reader. */
public class MXRARActivity extends BaseARActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_mxr_ar);
        ((ViewGroup) findViewById(R.id.fl_content_view)).addView(mUnityLayer.getView());
        showReader(R.id.fl_reader, new NormalBookOffLineReadFragment());
    }
}
