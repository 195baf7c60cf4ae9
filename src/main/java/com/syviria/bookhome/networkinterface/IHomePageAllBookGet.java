package com.syviria.bookhome.networkinterface;

import com.syviria.bookhome.networkinterface.response.HomepageInfoModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * インタフェース：首页获取所有内容
 */
public interface IHomePageAllBookGet {

    /**
     * 获取所有的首页内容列表
     *
     * */
    @GET("/core/home/{tempId}?search=normal&region=0&param=0&topNums=20")
    Observable<HomepageInfoModel> response(@Path("tempId") int tempId);

    /**
     * 获取所有的首页内容列表
     *
     * @param rows 数量
     * @param page 页数
     * */
    @GET("/core/home/{tempId}?search=normal&region=0&param=0&topNums=20")
    Observable<HomepageInfoModel> response(@Path("tempId") int tempId, @Query("rows") int rows, @Query("page") int page);

}
