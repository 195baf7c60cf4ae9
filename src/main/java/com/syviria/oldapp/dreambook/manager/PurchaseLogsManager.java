/*
 * Keeps the user's purchased books in an in-memory list and mirrors them in a private file named
 * purchase.json. init must be called with a Context before the first getInstance, because the
 * constructor reads that file to fill the list. updateDownLoadLogs posts the device and user IDs,
 * replaces the list with the decrypted reply and overwrites the file with it, retrying failed
 * requests from a shared counter. Adding a single new book appends one record to the file, while
 * GUID lookups scan the list and return the first match.
 */
package com.syviria.oldapp.dreambook.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.PurchaseBook;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseLogsManager {

    /**
     * Shared by the constructor, savePurchaseHistory and the reply handler that calls saveFile, so
     * all of them depend on init having run.
     */
    private static Context sContext;
    private static PurchaseLogsManager sPurchaseLogsManager;

    /**
     * hasPurchased and every GUID lookup read from this list; the list overload of
     * addToPurchaseList replaces its whole content.
     */
    private List<PurchaseBook> mPurchaseBooks = new ArrayList<PurchaseBook>();

    /**
     * Retry budget. With 2, one fresh updateDownLoadLogs call sends at most 3 requests: the first
     * and two retries.
     */
    private final int RELOAD_TIME = 2;

    /**
     * Shared across calls, and only reset when updateDownLoadLogs is called with isNeedLogin true.
     */
    private int mReloadTime = RELOAD_TIME;


    public static void init(Context context) {
        sContext = context;
    }

    public static PurchaseLogsManager getInstance() {
        if (sPurchaseLogsManager == null) {
            sPurchaseLogsManager = new PurchaseLogsManager();
        }
        return sPurchaseLogsManager;
    }


    /**
     * If init has not run, sContext is null, getJson returns empty text and the list starts empty.
     */
    public PurchaseLogsManager() {
        String json = getJson(sContext);
        if (!TextUtils.isEmpty(json)) {
            parsePurchaseBooks(json);
        }
    }

    /**
     * bookGUID must not be null, because equals is called on it.
     */
    public boolean hasPurchased(String bookGUID) {

        for (PurchaseBook book : mPurchaseBooks) {
            if (bookGUID.equals(book.getGUID())) {
                return true;
            }
        }
        return false;
    }


    public void addToPurchaseList(PurchaseBook book) {
        // contains relies on PurchaseBook.equals; a book already present is neither added again
        // nor written to the file.
        if (!mPurchaseBooks.contains(book)) {
            mPurchaseBooks.add(book);
            savePurchaseHistory(book);
        }
    }

    /**
     * Removes only the first matching entry, and only from memory; purchase.json still contains
     * it.
     */
    public void removePurchaseBookByGuid(String bookGuid) {
        if (!TextUtils.isEmpty(bookGuid) && mPurchaseBooks != null && mPurchaseBooks.size() > 0) {
            for (Iterator<PurchaseBook> iterator = mPurchaseBooks.iterator(); iterator.hasNext(); ) {
                if (bookGuid.equals(iterator.next().getGUID())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Returns 0 both for an empty GUID and when no book matches.
     */
    public int getCodeIdByGuid(String bookGuid) {
        if (TextUtils.isEmpty(bookGuid)) {
            return 0;
        }
        for (PurchaseBook book : mPurchaseBooks) {
            if (bookGuid.equals(book.getGUID())) {
                return book.getCodeID();
            }
        }
        return 0;
    }

    public PurchaseBook getPurchaseBook(String bookGuid) {
        if (TextUtils.isEmpty(bookGuid)) {
            return null;
        }
        for (PurchaseBook book : mPurchaseBooks) {
            if (bookGuid.equals(book.getGUID())) {
                return book;
            }
        }
        return null;
    }

    /**
     * The list is cleared first, so this replaces the content instead of appending; the file is
     * not touched.
     */
    public void addToPurchaseList(List<PurchaseBook> books) {
        mPurchaseBooks.clear();
        mPurchaseBooks.addAll(books);
    }

    /**
     * Re-reads the file, appends one record and rewrites the whole array. If the stored text is
     * not a JSON array, the exception is printed and nothing is saved.
     */
    public void savePurchaseHistory(PurchaseBook book) {
        String json = getJson(sContext);

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                putJsonObject(jsonArray, book);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no stored data yet, the record starts a new one-element array.
            putJsonObject(new JSONArray(), book);
        }
    }

    private void putJsonObject(JSONArray jsonArray, PurchaseBook book) {
        try {
            JSONObject jsonObject = new JSONObject();

            // Field names come from UserProperty; the constructor later reads the file back
            // through ARUtil.parsePurchaseBook.
            jsonObject.put(UserProperty.BOOK_GUID, book.getGUID());
            jsonObject.put(UserProperty.BOOK_NAME, book.getBookName());
            jsonObject.put(UserProperty.BOOK_ICON_URL, book.getCoverImagePath());
            jsonObject.put(UserProperty.BOOK_DESC, book.getBookDesc());
            jsonObject.put(UserProperty.PUBLISHER_NAME, book.getPublisherName());
            jsonObject.put(UserProperty.BOOK_SIZE, book.getBookSize());
            jsonObject.put(UserProperty.FILELIST_URL, book.getFileListURL());
            jsonObject.put(UserProperty.BOOK_UNLOCK_TYPE, book.getUnlockType());
            jsonObject.put(UserProperty.SURPLUS_UNLOCK_TIMES, book.getSurplusUnlockTimes());

            jsonArray.put(jsonObject);
            // The whole array is written each time, replacing the previous file content.
            saveFile(sContext, jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析已购书籍列表
     */
    private void parsePurchaseBooks(final String responseBody) {
        try {
            // A fastjson parse failure is only logged. A null or empty result also leaves the list
            // unchanged, so a reply with no books does not clear it.
            List<PurchaseBook> purchaseBooks = ARUtil.getInstance().parsePurchaseBook(responseBody, sContext);
            if (purchaseBooks != null && purchaseBooks.size() > 0) {
                addToPurchaseList(purchaseBooks);
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            MXRDebug.print("json parse exception");
        }
    }


    /**
     * context must not be null here, since getFileStreamPath is called on it directly.
     */
    public boolean isFileExist(Context context) {
        File file = context.getFileStreamPath("purchase.json");
        if (file == null || !file.exists()) {
            return false;
        }
        return true;
    }

    private String getJson(Context context) {
        // Lines are joined without separators, which keeps JSON valid because line breaks there
        // are only whitespace between tokens.
        String result = "";
        if (context != null && isFileExist(context)) {
            try {
                FileInputStream fin = context.openFileInput("purchase.json");
                InputStreamReader inputStreamReader = new InputStreamReader(fin);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    result = result + line;
                }
                fin.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean saveFile(Context context, String text) {
        boolean result = false;
        try {
            // Empty text is never written: an existing file stays as it is and false is returned.
            if (!TextUtils.isEmpty(text)) {
                // MODE_PRIVATE truncates and replaces the file rather than appending to it.
                FileOutputStream fout = context.openFileOutput("purchase.json", Context.MODE_PRIVATE);
                byte[] buff = text.getBytes("utf-8");
                fout.write(buff);
                fout.flush();
                fout.close();
                result = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void updateDownLoadLogs(final String deviceID, final String userID, final boolean isNeedLogin, final PurchaseRecord purchaseRecord) {

        // Only a call that starts a new sync restores the full retry budget; retries keep the
        // counter running down.
        if (isNeedLogin) {
            mReloadTime = RELOAD_TIME;
        }

        Response.Listener successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (ResponseHelper.isErrorResponse(response)) {
                    return;
                }
                // The decrypted body is parsed into the list and stored as the new file content.
                String responseBody = Cryption.decryption(response.optString("Body"));
                parsePurchaseBooks(responseBody);
                saveFile(sContext, responseBody);

                if (purchaseRecord != null) {
                    purchaseRecord.onPurchaseRecordSuccess();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MXRDebug.print("error");
                // Because of the post-decrement, the check sees the old value. Starting from 2,
                // retries happen at 2 and 1, and the third failure reaches onPurchaseRecordFailed.
                if (mReloadTime-- > 0) {
                    // A retry passes isNeedLogin false so that the budget is not reset.
                    updateDownLoadLogs(deviceID, userID, false, purchaseRecord);
                    return;
                }

                if (purchaseRecord != null) {
                    purchaseRecord.onPurchaseRecordFailed();
                }
            }
        };
        MxrRequest request = new MxrRequest(Request.Method.POST, URLS.DOWNLOAD_LOGS, null, successListener, errorListener) {
            @Override
            public byte[] getBody() {
                // deviceID and userID are handed to encryptionBody as one map.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("deviceID", deviceID);
                map.put("userID", userID);
                return encryptionBody(map);
            }
        };
        VolleyManager.getInstance().addRequest(request);
    }

    /**
     * Optional callback for updateDownLoadLogs: success comes after the list and file are updated,
     * and failure comes once the retries are used up.
     */
    public interface PurchaseRecord {
        void onPurchaseRecordSuccess();

        void onPurchaseRecordFailed();
    }

    /**
     * Syncs for the current login user and its device ID, resetting the retry budget and using no
     * callback.
     */
    public void updateDownLoadLogs(Context context) {
        int userID = MXRDBManager.getInstance(context).getLoginUserID();
        String deviceID = DBUserManager.getInstance().getDeviceId(context, String.valueOf(userID));
        updateDownLoadLogs(deviceID, "" + userID, true, null);
    }


    /**
     * JSON key names for each record that putJsonObject appends to purchase.json.
     */
    private class UserProperty {


        /**
         * 图书GUID
         */
        public static final String BOOK_GUID = "bookGUID";
        /**
         * 图书名称
         */
        public static final String BOOK_NAME = "bookName";
        /**
         * 图书ICON地址
         */
        public static final String BOOK_ICON_URL = "bookCoverURL";
        /**
         * 图书简介
         */
        public static final String BOOK_DESC = "bookDESC";
        /**
         * 出版商名称
         */
        public static final String PUBLISHER_NAME = "publisherName";
        /**
         * 图书大小
         */
        public static final String BOOK_SIZE = "bookSize";
        /**
         * 文件列表
         */
        public static final String FILELIST_URL = "bookFilelistURL";
        /**
         * 图书解锁类型
         */
        public static final String BOOK_UNLOCK_TYPE = "bookUnlockType";
        /**
         * 剩余解锁次数
         */
        public static final String SURPLUS_UNLOCK_TIMES = "surplusUnlockTimes";
    }

}
