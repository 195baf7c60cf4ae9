package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.oldapp.dreambook.R;

/**
 * The search page (route /oldApp/SearchActivity, extras pressID and searchKey), also reached from
 * the update notification: its search field holds the key the caller searches for.
 */
@Route(path = "/oldApp/SearchActivity")
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText search = new EditText(this);
        search.setHint(R.string.search_title);
        search.setText(getIntent().getStringExtra("searchKey"));
        setContentView(search);
    }
}
