package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.StoreBook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation after a book's last page: lists the recommended books the reader hands in
 * at the position it kept; closing hands the list and the position back to the reader.
 */
public class RecommendDialogActivity extends Activity {
    private List<StoreBook> mBooks;
    private ListView mListView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra("oriention", 1) == 0
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mBooks = (List<StoreBook>) getIntent().getSerializableExtra(".recommend_book_list");
        List<String> names = new ArrayList<>();
        for (int i = 0; mBooks != null && i < mBooks.size(); i++) {
            names.add(mBooks.get(i).getBookName());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText(R.string.close);
        close.setOnClickListener(v -> finish());
        mListView = new ListView(this);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        mListView.setSelection(getIntent().getIntExtra(".recommend_list_position", 0));
        root.addView(close);
        root.addView(mListView);
        setContentView(root);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra(".recommend_list_position", mListView.getFirstVisiblePosition())
                .putExtra(".recommend_book_list", (Serializable) mBooks));
        super.finish();
    }
}
