/*
 * Splits a list of BookCategory into rows of up to three and shows each row through a
 * CategoriesAdapter in an XRecyclerView. newInstance stores the list as a parcelable argument.
 * onViewCreated calls initUI, which reads the list back, builds mCategoryGroups with
 * getCategoryGroups, and then sets up the view and adapter. Grouping must finish before the
 * adapter is created, because the adapter is handed the group list directly.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.CategoriesAdapter;
import com.syviria.oldapp.dreambook.model.BookCategory;
import com.syviria.oldapp.dreambook.model.CategoryGroup;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryFragment extends Fragment {

    /**
     * This key is shared by newInstance, which writes the list, and initUI, which reads it.
     */
    private final static String BOOK_CATEGORIES = "book_categories";

    private List<CategoryGroup> mCategoryGroups;
    private XRecyclerView mBooksView;
    private CategoriesAdapter mCategoriesAdapter;

    public static BookCategoryFragment newInstance(ArrayList<BookCategory> categories) {
        BookCategoryFragment fragment = new BookCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(BOOK_CATEGORIES, categories);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_books_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View view) {
        ArrayList<BookCategory> categories = getArguments().getParcelableArrayList(BOOK_CATEGORIES);
        getCategoryGroups(categories);
        mBooksView = view.findViewById(R.id.xrv_books);
        // Pull-to-refresh and load-more are both disabled, so the list is static and shows only
        // the categories passed in.
        mBooksView.setLoadingMoreFooterText("");
        mBooksView.setPullRefreshEnabled(false);
        mBooksView.setLoadingMoreEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBooksView.setLayoutManager(layoutManager);
        // If the arguments carried no list, getCategoryGroups returned early, and the adapter
        // receives a null group list.
        mCategoriesAdapter = new CategoriesAdapter(getActivity(), mCategoryGroups);
        mBooksView.setAdapter(mCategoriesAdapter);
    }

    private void getCategoryGroups(List<BookCategory> categories) {
        if (categories == null) {
            return;
        }
        mCategoryGroups = new ArrayList<>();
        // The number of groups is the ceiling of size / 3. For example, 7 categories gives 7 % 3 =
        // 1, so 2 + 1 = 3 groups; 6 gives exactly 2; and an empty list gives 0 groups, which
        // leaves an empty group list.
        final int CATEGORIES_PER_GROUPS = 3;
        int categoriesSize = categories.size();
        int groupSize = categoriesSize % CATEGORIES_PER_GROUPS == 0 ?
                categoriesSize / CATEGORIES_PER_GROUPS : categoriesSize / CATEGORIES_PER_GROUPS + 1;
        // subList returns views backed by categories, not copies. With 7 items the ranges are
        // [0,3), [3,6), and [6,7); only the last group of a non-multiple-of-three size is cut
        // short at categoriesSize.
        for (int i = 0; i < groupSize; i++) {
            CategoryGroup categoryGroup = new CategoryGroup();
            if (categoriesSize % CATEGORIES_PER_GROUPS == 0) {
                categoryGroup.addBookCategories(categories.subList(CATEGORIES_PER_GROUPS * i, CATEGORIES_PER_GROUPS * i + 3));
            } else if (i == groupSize - 1) {
                categoryGroup.addBookCategories(categories.subList(CATEGORIES_PER_GROUPS * i, categoriesSize));
            } else {
                categoryGroup.addBookCategories(categories.subList(CATEGORIES_PER_GROUPS * i, CATEGORIES_PER_GROUPS * i + 3));
            }
            mCategoryGroups.add(categoryGroup);
        }
    }
}
