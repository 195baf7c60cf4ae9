/*
 * Retrofit interface with one GET call that emits the hot-book ranking as a list of BookRankModel.
 */
package com.syviria.bookhome.networkinterface;

import com.syviria.bookhome.networkinterface.response.BookRankModel;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The hot-book ranking. */
public interface IBookRankList {

    @GET("/core/book/rank/hot")
    Observable<List<BookRankModel>> response();
}
