/*
 * Retrofit service with one GET call for the egg check time endpoint, returned as an RxJava
 * Observable.
 */
package com.syviria.bookhome.networkinterface;

import com.syviria.bookhome.networkinterface.response.SwingEggModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface IBookCity {

    /**
     * 摇摇拿金蛋请求接口
     **/
    @GET("/core/activity/swing/egg/check/time")
    Observable<SwingEggModel> eggCheck();

}
