package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.syviria.oldapp.dreambook.R;

/** The AR reader screen that opening a downloaded book starts: the engine's view of the book. */
public class MXRARActivity extends BaseARActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_model_view_layout);
        ((ViewGroup) findViewById(R.id.fl_content_view)).addView(mUnityLayer.getView());
        ((android.widget.TextView) findViewById(R.id.tv_book_name)).setText(mBookName);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
