/*
 * Fetches a book's download file list by GUID, decrypts the Body and passes the resulting JSON
 * string to a BookDownLoadList callback; the caller blocks when sync is true. Sometimes the
 * file-list URL built from URLS.BASIC_URL differs from the static URLS.GET_NEW_DOWNLOAD_LIST. In
 * that case the static is replaced, and the list is scanned for a pgc entry to drop before being
 * re-serialised.
 */
package com.syviria.oldapp.dreambook.util;

import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.dreammoments.util.StringUtil;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取书籍下载列表的工具类
 * 
 */
public class BookDownloadListUtils {

	/**
	 * 获取书籍下载列表的接口 通过传入服务器对应的书籍的唯一标示，作为下载列表接口的参数，获取相应的json数据
	 * 
	 * @param bookGUID
	 * @param bookDownLoadList
	 * @param sync
	 */
	public static void getBookDownloadList(final String bookGUID, final BookDownLoadList bookDownLoadList, boolean sync) {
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

                String encryptedString = response.optString("Body");
                String bookDownLoadListStr = Cryption.decryption(encryptedString);
				// The static URL is overwritten here, after this request already used its old
				// value. Once the two match, later responses skip the filtering block and pass the
				// decrypted text unchanged.
				String downUrl = URLS.BASIC_URL + "/areditor/release/filelist/";
				if(!downUrl.equals(URLS.GET_NEW_DOWNLOAD_LIST)){
					URLS.GET_NEW_DOWNLOAD_LIST = downUrl;
					try {
                    	JSONObject fileListJson = new JSONObject(bookDownLoadListStr);
                    	JSONArray array = fileListJson.getJSONArray("fileList");
                    	// Scans in order and stops at the first pgc file whose version is 2 or
                    	// more. Earlier pgc files with lower versions, and all non-pgc files, are
                    	// kept.
                    	for(int i=0;i<array.length();i++){
                    		JSONObject fileObj = array.getJSONObject(i);
                    		
                    		String fileName = fileObj.optString("fileName");
                    		
                    		if (fileName.contains("pgc")) {
								// 读取 pgc 文件的版本号，第一个版本号不小于 2 的文件从下载列表中移除
								int version = StringUtil.getKeyTime(fileName, bookGUID);
								if (version >=2) {
				                	// JSONArray.remove exists only from API 19, so on older
				                	// devices the entry stays but the scan still stops.
				                	if (Build.VERSION.SDK_INT >= 19) {
				                		array.remove(i);
	                				}
				                	break;
								} else {
									continue;
								}
                            }
                    	}
                    	// The callback receives org.json's re-serialised output instead of the
                    	// decrypted text. If a JSONException is thrown, the decrypted text is
                    	// passed on unchanged.
                    	bookDownLoadListStr = fileListJson.toString();
                    }catch(JSONException e){
                    	e.printStackTrace();
                    }
				}

                // The callback runs before notifyAll, so a sync caller resumes only after
                // onListSuccess.
                if(bookDownLoadList != null){
                	bookDownLoadList.onListSuccess(bookDownLoadListStr);
                }
                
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
            	if(bookDownLoadList != null){
            		bookDownLoadList.onListFailed(error);
            	}
				if (isSync) {
					synchronized (mSyncObject) {
						mSyncObject.notifyAll();
					}
				}
            }
        };
        
        // The GUID is appended to whatever URL the static holds at call time.
        MxrRequest request = new MxrRequest(com.android.volley.Request.Method.GET, URLS.GET_NEW_DOWNLOAD_LIST + bookGUID, null, responseListener, errorListener);
		if (sync) {
			// Enqueued inside the lock so that a listener cannot notify before wait releases it. A
			// single notify ends the wait, and an interrupt returns early.
			synchronized (mSyncObject) {
				VolleyManager.getInstance().addRequest(request);
				try {
					mSyncObject.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			VolleyManager.getInstance().addRequest(request);
		}
    }

    /**
     * onListSuccess receives the file-list JSON text; onListFailed is called only for Volley
     * transport errors.
     */
    public interface BookDownLoadList {
        void onListSuccess(String downLoadList);
        
        void onListFailed(VolleyError error);
    }
}
