package com.syviria.bookhome.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.bookhome.R;
import com.syviria.bookhome.fragment.AllBookPageFragment;
import com.syviria.oldapp.dreambook.util.ARUtil;

/**
 * The book-city page of one template (a press or a class): it makes the template the one on show
 * (extra tempId) and hosts AllBookPageFragment under the template's name (extra tempName).
 */
@Route(path = "/bookCity/AllBookPageActivity")
public class AllBookPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_book_page);
        ARUtil.getInstance().setTempId(this, getIntent().getIntExtra("tempId", 1));
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("tempName"));
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.all_book_page_content, new AllBookPageFragment()).commit();
        }
    }
}
