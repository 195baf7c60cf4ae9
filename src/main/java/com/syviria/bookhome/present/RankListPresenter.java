/*
 * Loads the hot-book ranking for its screen and hands the answer to the adapter the caller passes
 * in; it keeps no list of its own.
 */
package com.syviria.bookhome.present;

import android.content.Context;

import com.syviria.bookhome.itemview.adapter.RankListAdapter;
import com.syviria.bookhome.networkinterface.IBookRankList;
import com.syviria.bookhome.networkinterface.response.BookRankModel;
import com.syviria.common.base.BasePresenter;
import com.syviria.network.BaseObserver;
import com.syviria.network.HttpHelper;
import com.syviria.network.RxSchedulers;

import java.util.List;

/** Fills the hot-book ranking. */
public class RankListPresenter extends BasePresenter {

    public RankListPresenter(Context context) {
        super(context);
    }

    /**
     * Sends a new request on each call. On success the adapter copies the list and redraws; on
     * failure BaseObserver only logs, so the adapter keeps the rows it had.
     */
    public void initData(final RankListAdapter adapter) {
        HttpHelper.createApi(IBookRankList.class)
                .response()
                .compose(RxSchedulers.ioMain())
                .subscribe(new BaseObserver<List<BookRankModel>>(context) {
                    @Override
                    public void onNext(List<BookRankModel> books) {
                        adapter.setBookList(books);
                    }
                });
    }
}
