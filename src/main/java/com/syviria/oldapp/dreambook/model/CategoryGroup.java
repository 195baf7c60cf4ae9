/*
 * Gathers categories for one row; addBookCategories appends them with no size limit or duplicate
 * check, so nothing here enforces three.
 */
package com.syviria.oldapp.dreambook.model;

import java.util.ArrayList;
import java.util.List;

/** One row of book categories (up to three). */
public class CategoryGroup {
    private final List<BookCategory> mBookCategories = new ArrayList<>();

    public void addBookCategories(List<BookCategory> categories) {
        mBookCategories.addAll(categories);
    }

    public List<BookCategory> getBookCategories() {
        return mBookCategories;
    }
}
