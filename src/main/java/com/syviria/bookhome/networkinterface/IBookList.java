package com.syviria.bookhome.networkinterface;

import com.syviria.bookhome.networkinterface.response.HomepageFirstModel;
import com.syviria.bookhome.networkinterface.response.HomepageItemModel;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The lists of books that the book city opens: a tag's (a category, a zone, the coin books), the topics, a search. */
public interface IBookList {

    /** A page of a tag's books with the tag's name; kind is "zone", "money" or none for a category. */
    @GET("/core/tag/books/{tagId}")
    Observable<HomepageFirstModel> tagBooks(@Path("tagId") int tagId, @Query("kind") String kind,
                                            @Query("rows") int rows, @Query("page") int page);

    /** The topics (zones). */
    @GET("/core/tag/zones")
    Observable<List<HomepageItemModel>> zones();

    /** The books whose name or press holds the key. */
    @GET("/core/book/search")
    Observable<List<HomepageItemModel>> search(@Query("key") String key);
}
