/*
 * Shows category groups as rows, each row a nested RecyclerView laid out as a three-column grid.
 * Each row is filled by a BookCategoryAdapter built from that group's categories. This adapter
 * listens on every inner adapter, so a tap in any row opens BooksActivity through ARouter with the
 * category's id and name.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.BookCategory;
import com.syviria.oldapp.dreambook.model.CategoryGroup;

import java.util.List;

/**
 * Rows of book categories: each CategoryGroup is one row of three cells (BookCategoryAdapter);
 * a tapped category opens its books.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder>
        implements BookCategoryAdapter.OnItemClickListener {
    private final Context mContext;
    private final List<CategoryGroup> mGroups;

    public CategoriesAdapter(Context context, List<CategoryGroup> groups) {
        mContext = context;
        mGroups = groups;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_category_group, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A fresh inner adapter is made on each bind, so a recycled row never shows its old group.
        // With 5 categories, the grid lays out a line of 3 cells and then a line of 2.
        BookCategoryAdapter adapter = new BookCategoryAdapter(mContext, mGroups.get(position).getBookCategories());
        adapter.setOnItemClickListener(this);
        holder.mRow.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // A null group list counts as empty instead of throwing.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public void onItemClick(BookCategory bookCategory) {
        ARouter.getInstance().build("/oldApp/BooksActivity")
                .withInt("tagId", bookCategory.getId())
                .withString("tagName", bookCategory.getName())
                .withInt("download_source_type", 4)
                .navigation(mContext);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView mRow;

        ViewHolder(View itemView) {
            super(itemView);
            mRow = itemView.findViewById(R.id.rv_category_row);
            // The grid layout manager is attached once, when the holder is created, and the nested
            // RecyclerView keeps it across rebinds.
            mRow.setLayoutManager(new GridLayoutManager(mContext, 3));
        }
    }
}
