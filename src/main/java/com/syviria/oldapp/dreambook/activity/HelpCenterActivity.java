package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

/** The help centre that the scan-error dialog opens: a page of help text. */
public class HelpCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_page);
        ((TextView) findViewById(R.id.me_page_title)).setText(R.string.help_center);
        ((TextView) findViewById(R.id.me_page_text)).setText(R.string.help_center_text);
    }
}
