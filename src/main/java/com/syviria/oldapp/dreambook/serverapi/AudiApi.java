/*
 * Retrofit interface with one POST call that sends an AudiModel as the request body and emits an
 * EmptyModel through an RxJava Observable.
 */
package com.syviria.oldapp.dreambook.serverapi;

import com.syviria.oldapp.dreambook.serverapi.model.AudiModel;
import com.syviria.oldapp.dreambook.serverapi.model.EmptyModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AudiApi {
    @POST("/areditor/university/books/audit")
    Observable<EmptyModel> response(@Body AudiModel audiModel);
}
