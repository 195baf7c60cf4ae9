package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

/** Making one's own book, reached from the bookshelf's menu: its plainest form, a titled page. */
public class DIYBookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_page);
        ((TextView) findViewById(R.id.me_page_title)).setText(R.string.diy_book);
    }
}
