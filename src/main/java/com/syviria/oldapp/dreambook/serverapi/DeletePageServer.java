/*
 * Retrofit interface with one DELETE call whose path is filled with the book guid and the marker
 * id, emitting an EmptyModel.
 */
package com.syviria.oldapp.dreambook.serverapi;

import com.syviria.oldapp.dreambook.serverapi.model.EmptyModel;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Path;

public interface DeletePageServer {
    @DELETE("/core/book/delete/page/{bookGuid}/{markerID}")
    Observable<EmptyModel> response(@Path("bookGuid") String bookGuid, @Path("markerID") String markerId);
}
