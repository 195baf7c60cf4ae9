package com.syviria.bookhome.networkinterface;

import com.syviria.bookhome.networkinterface.response.HomeWordLinkModel;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The words of the book city's link ticker ("大家都在找"). */
public interface IHomeWordLinkList {

    @GET("/core/home/word/link")
    Observable<List<HomeWordLinkModel>> response();
}
