package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

/** The "me" screen, reached from the bookshelf's personal button: its plainest form, a titled page. */
public class BookMyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_page);
        ((TextView) findViewById(R.id.me_page_title)).setText(R.string.shelf_personal);
    }
}
