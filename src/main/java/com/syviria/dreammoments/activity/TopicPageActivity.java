package com.syviria.dreammoments.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

/** A topic of the dream circle (extras topicName, topicId): the page names the topic. */
@Route(path = "/oldApp/TopicPageActivity")
public class TopicPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("topicName"));
        setContentView(title);
    }
}
