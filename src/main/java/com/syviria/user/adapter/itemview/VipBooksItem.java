/*
 * Builds the VIP books section. bindData keeps the given list and attaches a horizontal
 * RecyclerView whose inner adapter makes one VipBookListItem per entry. The inner adapter reads
 * itemList directly, so it and bindData share that list. Tapping a book routes to the book detail
 * screen, and tapping the more label opens VIPBookActivity.
 */
package com.syviria.user.adapter.itemview;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.common.base.BaseItem;
import com.syviria.oldapp.dreambook.activity.VIPBookActivity;
import com.syviria.user.R;
import com.syviria.user.R2;
import com.syviria.user.model.entity.VipBook;

import java.util.List;

public class VipBooksItem extends BaseItem {
    @BindView(R2.id.floorMore)
    TextView floorMore;
    @BindView(R2.id.bookList)
    RecyclerView bookList;
    /**
     * Shared with BookListAdapter by reference. It is null until bindData runs, and getItemCount
     * reports that as zero rows.
     */
    List<VipBook> itemList;
    private BookListAdapter bookAdapter;

    public VipBooksItem(Context mContext, ViewGroup parent) {
        super(mContext, parent, R.layout.item_vip_book_type_list);
    }

    @OnClick(R2.id.floorMore)
    public void onViewClicked() {
        mContext.startActivity(new Intent(mContext, VIPBookActivity.class));
    }

    public void bindData(List<VipBook> list) {
        itemList = list;
        // A new layout manager and a new adapter are made on every bindData call, so rebinding
        // replaces the list rather than refreshing it.
        bookList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        bookAdapter = new BookListAdapter();
        bookList.setAdapter(bookAdapter);
        bookList.setFocusable(false);
    }

    private class BookListAdapter extends RecyclerView.Adapter<VipBookListItem> {

        @Override
        @NonNull
        public VipBookListItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VipBookListItem(mContext, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull VipBookListItem holder, int position) {

            holder.setData(itemList.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the tapped book's GUID and a download source type of 7 to the detail
                    // route. The list entry is read again by position when the tap happens, not
                    // when the row is bound.
                    ARouter.getInstance().build("/oldApp/BookDetailActivity").withString("bookGUID", itemList.get(position).getBookGuid()).withInt("download_source_type", 7).navigation();
                }
            });
        }

        @Override
        public int getItemCount() {
            if (itemList != null) {
                return itemList.size();
            } else {
                return 0;
            }
        }


    }
}
