/*
 * Adapter for the hot-book ranking list, holding its own list of books. setBookList swaps in a new
 * set and redraws every row, and each row is bound with its book and its index.
 */
package com.syviria.bookhome.itemview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.syviria.bookhome.itemview.RankItem;
import com.syviria.bookhome.networkinterface.response.BookRankModel;

import java.util.ArrayList;
import java.util.List;

/** The rows of the hot-book ranking, in rank order. */
public class RankListAdapter extends RecyclerView.Adapter<RankItem> {
    private Context context;
    /**
     * Owned by the adapter; setBookList copies into it, so later changes to the caller's list do
     * not reach the rows until setBookList is called again.
     */
    private List<BookRankModel> bookList = new ArrayList<>();

    public RankListAdapter(Context context) {
        this.context = context;
    }

    public void setBookList(List<BookRankModel> books) {
        bookList.clear();
        bookList.addAll(books);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RankItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new RankItem(context, viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull RankItem rankItem, int position) {
        // The zero-based position goes with the book, so the row can show its place: the first
        // book gets 0.
        rankItem.setData(bookList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }
}
