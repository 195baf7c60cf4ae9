package com.syviria.oldapp.dreambook.adapter;

import android.app.Activity;

import com.syviria.oldapp.dreambook.model.Book;

import java.util.List;

/** The last-read books of one page; in edit mode a tap takes the book off the last-read list. */
public class ShelfHeaderPageAdapter extends ShelfAdapter {
    private int mPageNum;
    private DeleteReadBookListener mDeleteReadBookListener;

    public interface DeleteReadBookListener {
        void onDeleteReadBook(Book book);
    }

    public ShelfHeaderPageAdapter(Activity activity, List<Book> books) {
        super(activity, books);
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    public void setDeleteReadBookListener(DeleteReadBookListener listener) {
        mDeleteReadBookListener = listener;
    }

    @Override
    protected void onEditClick(Book book) {
        if (mDeleteReadBookListener != null) {
            mDeleteReadBookListener.onDeleteReadBook(book);
        }
    }
}
