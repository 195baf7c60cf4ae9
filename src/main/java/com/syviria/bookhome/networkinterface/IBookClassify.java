/*
 * Retrofit service for the full book display listing, fetched as an RxJava Observable with or
 * without a type filter.
 */
package com.syviria.bookhome.networkinterface;

import com.syviria.bookhome.networkinterface.response.BookClassifyModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * インタフェース：图书分类请求
 */
public interface IBookClassify {

    /**
     * 获取所有的图书分类
     *
     * */
    @GET("/core/book/display/all")
    Observable<BookClassifyModel> response();
    /**
     * Same path as the call above, with ?type=N appended.
     */
    @GET("/core/book/display/all")
    Observable<BookClassifyModel> response(@Query("type") int type);

}
