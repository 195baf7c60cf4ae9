package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.bookhome.networkinterface.IBookList;
import com.syviria.bookhome.networkinterface.response.HomepageItemModel;
import com.syviria.network.BaseObserver;
import com.syviria.network.HttpHelper;
import com.syviria.network.RxSchedulers;
import com.syviria.oldapp.dreambook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page (route /oldApp/SearchActivity, extras pressID and searchKey), also reached from
 * the update notification: its search field holds the key the caller searches for. It searches
 * the books by name and press for that key and for what the user types (the keyboard's search
 * action), lists the matches and says so when there are none; an empty key sends nothing.
 */
@Route(path = "/oldApp/SearchActivity")
public class SearchActivity extends AppCompatActivity {
    private final List<HomepageItemModel> mBooks = new ArrayList<>();
    private RecyclerView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        final EditText search = findViewById(R.id.search_key);
        search.setText(getIntent().getStringExtra("searchKey"));
        search.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(search.getText().toString());
            }
            return actionId == EditorInfo.IME_ACTION_SEARCH;
        });
        mList = findViewById(R.id.search_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(new BooksActivity.BookAdapter(this, mBooks, getIntent().getIntExtra("download_source_type", 0)));
        search(search.getText().toString());
    }

    private void search(String key) {
        if (TextUtils.isEmpty(key.trim())) {
            return;
        }
        HttpHelper.createApi(IBookList.class).search(key.trim()).compose(RxSchedulers.ioMain())
                .subscribe(new BaseObserver<List<HomepageItemModel>>(this) {
                    @Override
                    public void onNext(List<HomepageItemModel> books) {
                        mBooks.clear();
                        mBooks.addAll(books);
                        mList.getAdapter().notifyDataSetChanged();
                        findViewById(R.id.search_empty).setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
