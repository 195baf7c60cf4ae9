/*
 * Retrofit interface for a book. It has a GET that passes bookGuid as a query parameter and emits
 * a VerifyBookStatusBook, and a POST that sends an UploadModel as the body and emits an
 * EmptyModel.
 */
package com.syviria.oldapp.dreambook.serverapi;

import com.syviria.oldapp.dreambook.serverapi.model.EmptyModel;
import com.syviria.oldapp.dreambook.serverapi.model.UploadModel;
import com.syviria.oldapp.dreambook.serverapi.model.VerifyBookStatusBook;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BookUpload {
    @GET("/areditor/university/books/verifyBookStatus")
    Observable<VerifyBookStatusBook> verifyBookStatus(@Query("bookGuid") String bookGuid);


    @POST("/areditor/university/books/upload")
    Observable<EmptyModel> response(@Body UploadModel uploadModel);
}
