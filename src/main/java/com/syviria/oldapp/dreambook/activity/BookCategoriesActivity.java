package com.syviria.oldapp.dreambook.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/** The 分类 page in its plain form (see MePageActivity). */
@Route(path = "/oldApp/BookCategoriesActivity")
public class BookCategoriesActivity extends MePageActivity {
}
