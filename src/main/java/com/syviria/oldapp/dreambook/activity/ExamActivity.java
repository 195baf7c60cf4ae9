package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** The questions of a book (extra qaId): the page names its question set. */
public class ExamActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getString(com.syviria.oldapp.dreambook.R.string.exam_title, getIntent().getIntExtra("qaId", 0)));
        setContentView(title);
    }
}
