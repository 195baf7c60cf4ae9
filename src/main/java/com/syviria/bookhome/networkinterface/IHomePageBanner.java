/*
 * Retrofit call that puts the template id into the path and emits that template's banners as a
 * list of PageBannerModel.
 */
package com.syviria.bookhome.networkinterface;

import com.syviria.bookhome.networkinterface.response.PageBannerModel;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The banners of a book-city template. */
public interface IHomePageBanner {

    @GET("/core/home/banner/{tempId}")
    Observable<List<PageBannerModel>> response(@Path("tempId") int tempId);
}
