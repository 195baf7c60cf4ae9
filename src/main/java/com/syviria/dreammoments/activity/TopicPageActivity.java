package com.syviria.dreammoments.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

/** A topic of the dream circle (extras topicName, topicId): the page names the topic, by its id where no name came. */
@Route(path = "/oldApp/TopicPageActivity")
public class TopicPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        String name = getIntent().getStringExtra("topicName");
        int id = getIntent().getIntExtra("topicId", -1);
        title.setText(name != null ? name : id >= 0 ? "话题 #" + id : "话题");
        setContentView(title);
    }
}
