/*
 * Declares the HTTP endpoints for the VIP page and the user profile. Each returns an RxJava
 * Observable of the parsed response body. The book and zone lists are paged by the pageNo and
 * pageSize query parameters. VipPresenter creates this interface through RetrofitClient and
 * chooses the threads.
 */
package com.syviria.user.api;

import com.syviria.user.model.entity.UserInfo;
import com.syviria.user.model.entity.VipBook;
import com.syviria.user.model.entity.VipLink;
import com.syviria.user.model.entity.VipZone;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserApiService {

    @GET("/coin/vip/recharge/list")
    Observable<List<VipLink>> getVipRechageList();

    @GET("/core/vip/book/list")
    Observable<List<VipBook>> getVipBooks(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("/core/vip/zone/list")
    Observable<List<VipZone>> getVipZones(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("/user/info")
    Observable<UserInfo> getUserInfo();
}
