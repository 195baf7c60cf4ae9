package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syviria.oldapp.dreambook.R;

/** The personal centre, opened by the book city's and the bookshelf's personal buttons; it hosts the "me" page. */
public class BookMyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_my);
        setTitle("我的");
    }
}
