package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.fragment.BookCategoryFragment;
import com.syviria.oldapp.dreambook.model.BookCategory;

/**
 * The 分类 page (see MePageActivity), opened with tagId, tagName and subCategories: it names the
 * category and lists its sub-categories (BookCategoryFragment), each opening its books.
 */
@Route(path = "/oldApp/BookCategoriesActivity")
public class BookCategoriesActivity extends MePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.me_page_title)).setText(getIntent().getStringExtra("tagName"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.me_page_content,
                    BookCategoryFragment.newInstance(getIntent().<BookCategory>getParcelableArrayListExtra("subCategories"))).commit();
        }
    }
}
