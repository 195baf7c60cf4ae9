/*
 * Two Retrofit GET calls, each putting an integer id into the path and emitting one parsed answer.
 */
package com.syviria.bookhome.networkinterface;

import com.syviria.bookhome.networkinterface.response.BookAssortmentModel;
import com.syviria.oldapp.dreambook.model.BookCategory;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The children of one category of the classification page. */
public interface IClassifySingleGet {

    /**
     * The answer wraps the children in a list field.
     */
    @GET("/core/book/display/{itemId}")
    Observable<BookAssortmentModel> response(@Path("itemId") int itemId);

    /**
     * The answer is read directly as a list of BookCategory, with no wrapper.
     */
    @GET("/core/tag/category/{tagId}")
    Observable<ArrayList<BookCategory>> getBookCategory(@Path("tagId") int tagId);
}
