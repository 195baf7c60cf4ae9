/*
 * Pulls the logged-in user's collected books from the server and merges them into the local
 * bookshelf. getCollectList builds a request from the encrypted user and device ids. Its response
 * body is decrypted and handed to SaveCollectBook on a one-off background thread. That task stores
 * books not yet in the database, fills in a missing category for books already stored, and finally
 * posts a BusShelfChange on the main thread. Every step needs the context given to the public
 * constructor.
 */
package com.syviria.oldapp.dreambook.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.BusShelfChange;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.DBBookShelfManager;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class CollectionManager {

    private Context context;
    /**
     * The private no-argument constructor keeps instances from being made without a context.
     */
    private CollectionManager(){}

    public CollectionManager(Context context){
        this.context=context;
    }

    public void getCollectList(){
        int userId = MXRDBManager.getInstance(context).getLoginUserID();
        String deviceId = DBUserManager.getInstance().getDeviceId(context, String.valueOf(userId));

        // Each id is encrypted and Base64-encoded before going into the URL. If encryption returns
        // null, the value stays null and String.format writes it as the text "null".
        byte[] userIdByte=Cryption.encryption(String.valueOf(userId),true);
        String userIdStr=null;
        if(userIdByte!=null){
            userIdStr= Base64.encode(userIdByte);
        }


        byte[] deviceIdByte=Cryption.encryption(deviceId,true);
        String deviceIdStr=null;
        if(deviceIdByte!=null){
            deviceIdStr=  Base64.encode(deviceIdByte);
        }

        String url=String.format(URLS.COLLECT_LIST,userIdStr,deviceIdStr);
        MxrRequest mxrRequest = new MxrRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if(ResponseHelper.isErrorResponse(response)){
                    return;
                }

                String bookArray=response.optString("Body");
                bookArray=Cryption.decryption(bookArray);

                // An empty decrypted body skips the save, so no shelf refresh is posted.
                if(!TextUtils.isEmpty(bookArray)){
                    SaveCollectBook saveCollectBook=new SaveCollectBook(bookArray);

                    // A fresh single-thread executor keeps the database work off the response
                    // callback; shutdown lets the queued task run to completion but accepts no
                    // more tasks.
                    ScheduledThreadPoolExecutor scheduledThreadPoolExecutor=new ScheduledThreadPoolExecutor(1);
                    scheduledThreadPoolExecutor.execute(saveCollectBook);
                    scheduledThreadPoolExecutor.shutdown();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MXRDebug.print("error");
            }
        });

        VolleyManager.getInstance().addRequest(mxrRequest);
    }

    class SaveCollectBook implements Runnable{

        private final String mBookArray;

        public SaveCollectBook(String bookArray){
            this.mBookArray=bookArray;
        }

        @Override
        public void run() {

            try {
                JSONArray array=new JSONArray(mBookArray);
                for(int i=0;i<array.length();i++){
                    JSONObject obj= array.getJSONObject(i);

                    Book book=new Book();
                    book.setGUID(obj.optString("bookGUID"));
                    book.setCoverImagePath(obj.optString("bookCoverURL"));
                    book.setBookName(obj.optString("bookName"));
                    // Unlike the optional fields, bookSize uses getInt, so a missing or
                    // non-numeric size throws. Because the catch is outside the loop, this stops
                    // all remaining books and the shelf refresh.
                    book.setBookSize(obj.getInt("bookSize"));
                    book.setBookType(obj.optString("bookType","0"));
                    book.setFileListURL(obj.optString("bookFileList"));
                    book.setCreateDate(obj.optString("createDate"));
                    book.setShelfType(7);
                    book.setBookCategory(obj.optInt("bookCategory"));
                    book.setUnlockType(obj.optInt("bookUnlockType"));
                    book.setLockedPage(obj.optString("bookLockedPage"));
                    book.setIsVipBook(obj.optInt("vipFlag"));
                    book.setLoadType(4);


                    int orderIndex = DBBookShelfManager.getInstance()
                            .getMaxOrderIndex(context);
                    book.setOrderIndex(orderIndex+1);


                    Book book1=MXRDBManager.getInstance(context).getBook(book.getGUID());

                    // A book not in the database is stored with an order index one below the
                    // current minimum (a minimum of 3 gives 2), then passed to
                    // ctrlAddPauseItemToFlow.
                    if(book1==null){
                        int minOrderIndex=DBBookShelfManager.getInstance().getMinOrderIndex(context)-1;
                        book.setOrderIndex(minOrderIndex);
                        DBBookShelfManager.getInstance().updateBookOrderIndex(context,book);
                        MXRDownloadManager.getInstance(context).ctrlAddPauseItemToFlow(book,false);

                    }else{
                        // For a book already stored, only the category is merged, and only when
                        // the local one is 0 and the server gives a non-zero value.
                        if (book1.getBookCategory() == 0 && book.getBookCategory() != 0) {
                            book1.setBookCategory(book.getBookCategory());

                            MXRDBManager.getInstance(context).syncServerBookData(book1);

                        }
                    }
                }
                // The shelf reloads once the books are kept (the flow keeps them on the main thread first).
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once after the loop, on the main looper, so listeners get a single
                        // shelf-change event per fetched list.
                        OttoBus.getInstance().post(new BusShelfChange());
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
