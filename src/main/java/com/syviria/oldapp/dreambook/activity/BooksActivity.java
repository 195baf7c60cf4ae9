package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The books of a zone or category (extras tagId, tagName, special_icon, special_desc,
 * subCategories, download_source_type): the page names its zone. It sells no zone as a whole.
 */
@Route(path = "/oldApp/BooksActivity")
public class BooksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("tagName"));
        setContentView(title);
    }

    /** The price of all the zone's books together. */
    public int getBooksPrice() {
        return 0;
    }

    /** Buys all the zone's books. */
    public void onBooksEvent() {
    }
}
