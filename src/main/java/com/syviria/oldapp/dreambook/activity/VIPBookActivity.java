/*
 * Pages through the VIP book list. onCreate sets the toolbar title and an XRecyclerView with
 * pull-to-refresh off and this activity as its loading listener, then calls onLoadMore for the
 * first page. Each onLoadMore asks for page mPageNo + 1 with PAGE_SIZE books and appends the
 * results. mPageNo advances only on success, and a short page tells the list there is nothing more
 * to load.
 */
package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syviria.network.BaseObserver;
import com.syviria.network.RetrofitClient;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.VipBookAdapter;
import com.syviria.user.api.UserApiService;
import com.syviria.user.model.entity.VipBook;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The full list of VIP books, page by page; a book opens its detail. */
public class VIPBookActivity extends ToolbarActivity implements XRecyclerView.LoadingListener,
        VipBookAdapter.VipBookItemClickListener {
    private static final int PAGE_SIZE = 10;
    private final List<VipBook> mBooks = new ArrayList<>();
    private XRecyclerView mList;
    private VipBookAdapter mAdapter;
    /**
     * mPageNo counts the pages loaded so far. The request asks for mPageNo + 1, so pages are
     * numbered from 1 and the first call asks for page 1.
     */
    private int mPageNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_book);
        mToolbar.setTitle(R.string.vip_book_title);
        mList = (XRecyclerView) findViewById(R.id.vip_book_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        // onRefresh does nothing, so pull-to-refresh is switched off.
        mList.setPullRefreshEnabled(false);
        mList.setLoadingListener(this);
        mAdapter = new VipBookAdapter(mBooks, this);
        mAdapter.setVipBookClickListener(this);
        mList.setAdapter(mAdapter);
        onLoadMore();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        RetrofitClient.get().create(UserApiService.class).getVipBooks(mPageNo + 1, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<VipBook>>(this) {
                    @Override
                    public void onNext(List<VipBook> books) {
                        // mPageNo advances only after a page arrives, so a failed call asks for
                        // the same page on the next load.
                        mPageNo++;
                        mBooks.addAll(books);
                        mAdapter.notifyDataSetChanged();
                        // A page with fewer than 10 books, for example 7 or 0, ends paging. A full
                        // page of 10 keeps load-more active.
                        mList.setNoMore(books.size() < PAGE_SIZE);
                        mList.loadMoreComplete();
                    }
                });
    }

    /** The adapter has taken the list's refresh row off already: the position is the book's index. */
    @Override
    public void onVipBookItemClick(int position) {
        ARouter.getInstance().build("/oldApp/BookDetailActivity")
                .withString("bookGUID", mBooks.get(position).getBookGuid())
                .withInt("download_source_type", 7).navigation(this);
    }
}
