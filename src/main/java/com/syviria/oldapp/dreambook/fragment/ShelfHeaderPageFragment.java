/*
 * Shows a list of books in a three-column grid and hands a page number and the delete and edit
 * listeners to the grid's adapter. The books and the view can arrive in either order: setBooks and
 * onViewCreated each build the adapter once the other one has happened, so an adapter exists only
 * when both the RecyclerView and the book list are set. Listeners must be set before that point,
 * because addAdapter copies them only when it creates the adapter. The page number, by contrast,
 * is also forwarded to an adapter that already exists.
 */
package com.syviria.oldapp.dreambook.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.ShelfAdapter;
import com.syviria.oldapp.dreambook.adapter.ShelfHeaderPageAdapter;
import com.syviria.oldapp.dreambook.model.Book;

import java.util.List;

public class ShelfHeaderPageFragment extends Fragment {

    private RecyclerView mRecyclerView;

    private List<Book> mBooks;

    private ShelfHeaderPageAdapter mAdapter;

    //页码
    private int mPageNum = 0;

    private ShelfHeaderPageAdapter.DeleteReadBookListener mDeleteReadBookListener;

    private ShelfAdapter.EditListener mEditListener;

    public ShelfHeaderPageFragment(){
    }

    public static ShelfHeaderPageFragment newInstance(){
        return new ShelfHeaderPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shelf_header_page,container,false);
    }

    public void setDeleteReadBookListener(ShelfHeaderPageAdapter.DeleteReadBookListener listener) {
        mDeleteReadBookListener = listener;
    }

    public void setEditListener(ShelfAdapter.EditListener editListener) {
        mEditListener = editListener;
    }

    /**
     * Replaces the list and, if the view already exists, builds a fresh adapter around it. Before
     * the view exists, the list is only stored so that onViewCreated can use it.
     */
    public void setBooks(List<Book> books){
        mBooks = books;
        if(mRecyclerView != null)addAdapter();
    }

    /**
     * Stored so that an adapter built later starts with it, and pushed straight to the current
     * adapter if one exists.
     */
    public void setPageNum(int mPageNum){
        this.mPageNum = mPageNum;
        if (mAdapter != null)mAdapter.setPageNum(mPageNum);
    }

    /**
     * Does nothing until an adapter exists. Redraws every item after the shared list has been
     * changed in place.
     */
    public void update(){
        if(mAdapter != null)mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.shelf_head_recycler);
        if(mBooks != null)addAdapter();
    }

    /**
     * Creates a new adapter on each call, so listeners set after it runs reach the grid only when
     * setBooks rebuilds it. Needs mRecyclerView and mBooks to be non-null, and both callers check
     * this.
     */
    private void addAdapter(){
        mAdapter = new ShelfHeaderPageAdapter(getActivity(),mBooks);
        mAdapter.setPageNum(mPageNum);
        mAdapter.setDeleteReadBookListener(mDeleteReadBookListener);
        mAdapter.setEditListener(mEditListener);
        mRecyclerView.setAdapter(mAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
        mRecyclerView.setLayoutManager(layoutManager);
    }
}
