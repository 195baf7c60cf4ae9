/*
 * Retrofit interface with one GET that passes bookGuid and an int type as query parameters and
 * emits a Boolean.
 */
package com.syviria.oldapp.dreambook.serverapi;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserPermission {
    @GET("/areditor/university/books/verifyUserPermission")
    Observable<Boolean> response(@Query("bookGuid") String bookGuid, @Query("type") int type);
}
