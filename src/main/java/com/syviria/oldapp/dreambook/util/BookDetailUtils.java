/*
 * Fetches one book's details by GUID with a Volley GET, decrypts the response Body and maps its
 * JSON fields onto a Book, which it hands to a BookDetail callback. Both overloads build the same
 * pair of listeners and the same request. The second sets the read time from the clock when
 * isExternalLink is true and does not read vipFlag. With sync true the caller thread blocks on a
 * lock object created for that call until a listener calls notifyAll; with sync false the method
 * returns at once and results arrive only through the callback.
 */
package com.syviria.oldapp.dreambook.util;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.dreammoments.util.JSONObjectHelper;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.ResponseHeader;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取书籍详情的工具类 后台传过来的json转化为Book对象
 * 
 */
public class BookDetailUtils {

    private static String TAG = "BookDetailUtils";

    /**
     * Pass sync true only from a thread that may block, since the call returns only after a
     * listener has notified the lock. Each call creates its own lock object, so concurrent calls
     * never wake each other.
     */
    public static void getBookDetail(String bookGUID, final BookDetail bookDetail, boolean sync) {
    	final boolean isSync = sync;
        final Object mSyncObject = new Object();
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	// A response that ResponseHelper flags as an error ends here without calling
            	// either callback; in sync mode the waiting caller is still released.
            	if (ResponseHelper.isErrorResponse(response)) {
            		if (isSync) {
            			synchronized (mSyncObject) {
            				mSyncObject.notifyAll();
            			}
            		}
            		return ;
            	}
            	
                String data = response.optString("Body");
                ResponseHeader header = ResponseHelper.getResponseHeader(response);
                // Failure is reported when a header exists and the Body is either empty or the
                // header's error message equals the not-found text. If bookDetail is null this
                // branch is skipped and decryption goes ahead anyway.
                if(null != header && (StringKit.isEmpty(data) || "未找到数据".equals(header.getErrMsg())) && null != bookDetail){
                	bookDetail.onDetailFailed(null);
                	if (isSync) {
                		synchronized (mSyncObject) {
                			mSyncObject.notifyAll();
                		}
                	}
                	return ;
                }
                // The Body is encrypted; Cryption.decryption yields the JSON text parsed below.
                String decryptedStr = Cryption.decryption(data);
                JSONObject jsonBook;
                // Stays null if the decrypted text is not a JSON object, because the constructor
                // throws before a Book is created; onDetailSuccess then receives null and
                // onDetailFailed is not called.
                Book book = null;
                try {
                    jsonBook = new JSONObject(decryptedStr);

                    book = new Book();
                    // String fields go through JSONObjectHelper.optString, and numeric fields
                    // through the org.json opt methods, which yield 0 when a key is missing or not
                    // numeric.
                    book.setBookName(JSONObjectHelper.optString(jsonBook, "bookName"));
                    book.setGUID(JSONObjectHelper.optString(jsonBook, "bookGUID"));
                    book.setCoverImagePath(JSONObjectHelper.optString(jsonBook, "bookCoverURL"));
                    book.setPressID(JSONObjectHelper.optString(jsonBook, "pressId"));
                    book.setPressName(JSONObjectHelper.optString(jsonBook, "pressName"));
                    book.setDescription(JSONObjectHelper.optString(jsonBook, "bookDESC"));
                    book.setBookMailURL(JSONObjectHelper.optString(jsonBook, "bookMailURL"));
                    book.setBookSize(jsonBook.optLong("bookSize"));
                    book.setBookType(JSONObjectHelper.optString(jsonBook, "bookType"));
                    book.setCreateDate(JSONObjectHelper.optString(jsonBook, "bookCreateTime"));
                    book.setFileListURL(JSONObjectHelper.optString(jsonBook, "bookFileList"));
                    book.setDownloadTime(jsonBook.optLong("bookDownloadTimes"));
                    book.setUnlockType(jsonBook.optInt("bookUnlockType"));
                    book.setBookPublisherID(jsonBook.optInt("bookPublisherID"));
                    book.setReadTime(jsonBook.optLong("bookReadTimes"));
                    
                    book.setStar(jsonBook.optInt("bookStar"));
                    book.setLockedPage(JSONObjectHelper.optString(jsonBook, "bookLockedPage"));
                    book.setDeletedPageNos(JSONObjectHelper.optString(jsonBook, "deletedPageNos"));
                    book.setBookReadType(jsonBook.optInt("bookReadType"));
                    book.setBookCategory(jsonBook.optInt("bookCategory"));
                    // Only the integer 1 marks the book free-by-scan; a missing key defaults to 0
                    // and so gives false.
                    if(jsonBook.optInt("isFreeByScan", 0) == 1){
                    	book.setFreeByScan(true);
                    }else{
                    	book.setFreeByScan(false);
                    }
                    
                    book.setSerialNum(JSONObjectHelper.optString(jsonBook, "bookSeries"));
                    String bookPrice = jsonBook.optString("bookPrice");
                    // The price is left unset when it is absent, empty or not a float. For example
                    // "12.5" becomes 12.5f, while "abc" throws NumberFormatException, which is
                    // swallowed.
                    if(!TextUtils.isEmpty(bookPrice)){
                    	try {
							book.setBookPrice(Float.parseFloat(bookPrice));
						} catch (NumberFormatException e) {}
                    }
                    
                    book.setQaId(jsonBook.optInt("qaId"));
                    book.setIsVipBook(jsonBook.optInt("vipFlag"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after both successful and failed parsing. notifyAll comes after the
                // callback, so a sync caller resumes only once onDetailSuccess has run.
                if(bookDetail != null)
                	bookDetail.onDetailSuccess(book);
				if (isSync) {
					synchronized (mSyncObject) {
						mSyncObject.notifyAll();
					}
				}
            }
        };
        // Transport errors pass the VolleyError on, whereas the not-found branch above passes
        // null.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	if(bookDetail != null){
            		bookDetail.onDetailFailed(error);
            	}
				if (isSync) {
					synchronized (mSyncObject) {
						mSyncObject.notifyAll();
					}
				}
            }
        };
        // The URL is the detail endpoint with the GUID appended directly, with no encoding.
        MxrRequest request = new MxrRequest(com.android.volley.Request.Method.GET, URLS.GET_BOOK_DETAIL
        		+ bookGUID, null, responseListener, errorListener);
        // Async path: the request is enqueued and the method returns straight away.
        if (!sync) VolleyManager.getInstance().addRequest(request);
        
		if (sync) {
			// Enqueuing while holding the lock keeps a listener from notifying before wait starts,
			// because the listener's synchronized block can only enter once wait releases the
			// lock.
			synchronized (mSyncObject) {
				VolleyManager.getInstance().addRequest(request);
				try {
					// Returns after the first notify. On interrupt the stack trace is printed and
					// the method returns, possibly before any callback has run.
					mSyncObject.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} 
    }

    /**
     * 获取书籍详情的接口
     * 
     * @param bookGUID
     * @param bookDetail
     * @param sync
     * @param isExternalLink
     */
    public static void getBookDetail(String bookGUID, final BookDetail bookDetail, boolean sync, final boolean isExternalLink) {
    	// Same flow as the three-argument overload; the only parsing differences are the read-time
    	// branch and the absence of vipFlag.
    	final boolean isSync = sync;
        final Object mSyncObject = new Object();
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	// Flagged error responses release a sync caller but invoke neither callback.
            	if (ResponseHelper.isErrorResponse(response)) {
            		if (isSync) {
            			synchronized (mSyncObject) {
            				mSyncObject.notifyAll();
            			}
            		}
            		return ;
            	}
            	
                String data = response.optString("Body");
                ResponseHeader header = ResponseHelper.getResponseHeader(response);
                // Failure is reported for an empty Body or the not-found message, but only when a
                // header exists and bookDetail is non-null.
                if(null != header && (StringKit.isEmpty(data) || "未找到数据".equals(header.getErrMsg())) && null != bookDetail){
                	bookDetail.onDetailFailed(null);
                	if (isSync) {
                		synchronized (mSyncObject) {
                			mSyncObject.notifyAll();
                		}
                	}
                	return ;
                }
                String decryptedStr = Cryption.decryption(data);
                JSONObject jsonBook;
                // Remains null when the decrypted text fails to parse, and is passed to
                // onDetailSuccess as null.
                Book book = null;
                try {
                    jsonBook = new JSONObject(decryptedStr);

                    book = new Book();
                    book.setBookName(JSONObjectHelper.optString(jsonBook, "bookName"));
                    book.setGUID(JSONObjectHelper.optString(jsonBook, "bookGUID"));
                    book.setCoverImagePath(JSONObjectHelper.optString(jsonBook, "bookCoverURL"));
                    book.setPressID(JSONObjectHelper.optString(jsonBook, "pressId"));
                    book.setPressName(JSONObjectHelper.optString(jsonBook, "pressName"));
                    book.setDescription(JSONObjectHelper.optString(jsonBook, "bookDESC"));
                    book.setBookMailURL(JSONObjectHelper.optString(jsonBook, "bookMailURL"));
                    book.setBookSize(jsonBook.optLong("bookSize"));
                    book.setBookType(JSONObjectHelper.optString(jsonBook, "bookType"));
                    book.setCreateDate(JSONObjectHelper.optString(jsonBook, "bookCreateTime"));
                    book.setFileListURL(JSONObjectHelper.optString(jsonBook, "bookFileList"));
                    book.setDownloadTime(jsonBook.optLong("bookDownloadTimes"));
                    book.setUnlockType(jsonBook.optInt("bookUnlockType"));
                    book.setBookPublisherID(jsonBook.optInt("bookPublisherID"));
                    
                    /*外链进入时阅读时间取当前时间*/
                    if(isExternalLink){
                    	book.setReadTime(System.currentTimeMillis());
    				}else{
    					// Otherwise the server's bookReadTimes value is used, which is 0 if
    					// absent.
    					book.setReadTime(jsonBook.optLong("bookReadTimes"));
    				}
                    
                    book.setStar(jsonBook.optInt("bookStar"));
                    book.setLockedPage(JSONObjectHelper.optString(jsonBook, "bookLockedPage"));
                    book.setDeletedPageNos(JSONObjectHelper.optString(jsonBook, "deletedPageNos"));
                    book.setBookReadType(jsonBook.optInt("bookReadType"));
                    book.setBookCategory(jsonBook.optInt("bookCategory"));
                    if(jsonBook.optInt("isFreeByScan", 0) == 1){
                    	book.setFreeByScan(true);
                    }else{
                    	book.setFreeByScan(false);
                    }
                    
                    book.setSerialNum(JSONObjectHelper.optString(jsonBook, "bookSeries"));
                    String bookPrice = jsonBook.optString("bookPrice");
                    if(!TextUtils.isEmpty(bookPrice)){
                    	try {
							book.setBookPrice(Float.parseFloat(bookPrice));
						} catch (NumberFormatException e) {}
                    }
                    
                    // qaId is the last field read; vipFlag is never set on this path.
                    book.setQaId(jsonBook.optInt("qaId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The callback runs before notifyAll, so a sync caller sees its effects when it
                // resumes.
                if(bookDetail != null)
                	bookDetail.onDetailSuccess(book);
				if (isSync) {
					synchronized (mSyncObject) {
						mSyncObject.notifyAll();
					}
				}
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	if(bookDetail != null){
            		bookDetail.onDetailFailed(error);
            	}
				if (isSync) {
					synchronized (mSyncObject) {
						mSyncObject.notifyAll();
					}
				}
            }
        };
        MxrRequest request = new MxrRequest(com.android.volley.Request.Method.GET, URLS.GET_BOOK_DETAIL
        		+ bookGUID, null, responseListener, errorListener);
        if (!sync) VolleyManager.getInstance().addRequest(request);
        
		if (sync) {
			// Same lock-then-enqueue order as the other overload, so a notifyAll cannot be missed
			// before wait begins.
			synchronized (mSyncObject) {
				VolleyManager.getInstance().addRequest(request);
				try {
					mSyncObject.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} 
    }

    /**
     * onDetailFailed receives null for an empty or not-found Body and the VolleyError for
     * transport failures.
     */
    public interface BookDetail {
        void onDetailSuccess(Book book);
        
        void onDetailFailed(VolleyError error);
    }
}
