package com.syviria.oldapp.dreambook.util.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.DownloadFail;
import com.syviria.oldapp.dreambook.model.IDownloadListener;
import com.syviria.oldapp.dreambook.model.LoadInfor;
import com.syviria.oldapp.dreambook.util.BookDownloadFailUtils;
import com.syviria.oldapp.dreambook.util.BookDownloadListUtils;
import com.syviria.oldapp.dreambook.util.alioss.BucketModel;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.ServerAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The book download queue: one book downloads at a time, the others wait. A book's download asks
 * the server for its file list, then fetches each file with a SingleDownloader into the book's
 * folder (zips are unpacked there). Each book is kept in MXRDBManager with its load state
 * (-1 none, 0 waiting, 1 paused, 2 downloading, 3 downloaded) and percent; listeners hear every
 * change on the main thread.
 */
public class MXRDownloadManager {
    private static final String TAG = "MXRDownloadManager";
    /** LoadInfor pause reasons: paused by the user, or stopped by a failure. */
    public static final int PAUSE_BY_USER = 0;
    public static final int PAUSE_BY_FAILURE = 1;
    /** Shelf type bit of a downloaded book. */
    private static final int SHELF_DOWNLOADED = 2;

    private static MXRDownloadManager sInstance;
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, IDownloadListener> mListeners = new HashMap<>();
    /** The queue: the downloading book first, then the waiting ones. */
    private final LinkedHashMap<String, LoadInfor> mQueue = new LinkedHashMap<>();
    private final Map<String, LoadInfor> mPaused = new HashMap<>();
    private String mCurrentGuid;
    private SingleDownloader mDownloader;

    private MXRDownloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized MXRDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MXRDownloadManager(context);
        }
        return sInstance;
    }

    /** One entry a listener, under its text of now: a view holder's text changes as it is bound. */
    public void registerDownloadListener(IDownloadListener listener) {
        synchronized (mListeners) {
            mListeners.values().remove(listener);
            mListeners.put(listener.toString(), listener);
        }
    }

    public void unregisterDownloadListener(String key) {
        synchronized (mListeners) {
            mListeners.remove(key);
        }
    }

    /**
     * Keeps the listener registered only while the row shows: a row off the window, as when its
     * screen closes, stops listening until it shows again.
     */
    public void listenWhileShown(final IDownloadListener listener, View row) {
        row.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                registerDownloadListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                synchronized (mListeners) {
                    mListeners.values().remove(listener);
                }
            }
        });
    }

    /** Puts the book on the shelf and in the queue; it downloads when its turn comes. */
    public void ctrlAddItemToFlow(final Book book, boolean isPreview, int sourceType) {
        Log.d(TAG, "download " + book.getGUID() + " from " + sourceType);
        final LoadInfor infor = toLoadInfor(book, 0, isPreview);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mPaused.remove(book.getGUID());
                // A downloaded book is fetched again only for its update, and then from the beginning.
                Book kept = MXRDBManager.getInstance(mContext).getBook(book.getGUID());
                if (kept != null && kept.getLoadState() == 3 && !book.isNeedUpdate()) {
                    keepBook(book, 3);
                    notifyQueue();
                    return;
                } else if (book.isNeedUpdate()) {
                    DownloadHelper.getInstance().deleteProgressDataByID(book.getGUID());
                }
                keepBook(book, 0);
                mQueue.put(book.getGUID(), infor);
                notifyQueue();
                startNext();
            }
        });
    }

    /** Puts the book on the shelf as a paused download (collected, not yet fetched). */
    public void ctrlAddPauseItemToFlow(Book book) {
        ctrlAddPauseItemToFlow(book, true);
    }

    public void ctrlAddPauseItemToFlow(final Book book, final boolean isNotify) {
        final LoadInfor infor = toLoadInfor(book, 1, false);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                keepBook(book, 1);
                mPaused.put(book.getGUID(), infor);
                if (isNotify) {
                    notifyQueue();
                }
            }
        });
    }

    /** Pauses the book's download (running or waiting); its file progress is kept for a resume. */
    public void ctrlDownloadToPause(final String guid, final boolean isNotify) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                LoadInfor infor = mQueue.remove(guid);
                if (infor == null) {
                    return;
                }
                pause(infor, PAUSE_BY_USER);
                if (guid.equals(mCurrentGuid)) {
                    stopCurrent();
                    startNext();
                }
                if (isNotify) {
                    notifyQueue();
                }
            }
        });
    }

    /** Drops the book from the queue, stopping its download; its data stays until deleted. */
    public void ctrlRemoveItem(final String guid) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mQueue.remove(guid);
                mPaused.remove(guid);
                if (guid.equals(mCurrentGuid)) {
                    stopCurrent();
                    startNext();
                }
                notifyQueue();
            }
        });
    }

    /** The book's place in the downloads: queued, paused (with its reason), or null. */
    public LoadInfor getLoadInfor(String guid) {
        LoadInfor infor = mQueue.get(guid);
        return infor != null ? infor : mPaused.get(guid);
    }

    private void keepBook(Book book, int state) {
        MXRDBManager db = MXRDBManager.getInstance(mContext);
        Book kept = db.getBook(book.getGUID());
        if (kept == null) {
            book.setLoadState(state);
            db.updateBook(book);
        } else if (kept.getLoadState() != 3 || state == 0) {
            db.updateDownloadStateForBook(book.getGUID(), state);
        }
        // A download from the audit list carries the editor's note that the reader shows the auditor.
        if (kept != null && book.getUpdateExplain() != null) {
            db.updateExplainForBook(book.getGUID(), book.getUpdateExplain());
        }
    }

    private void pause(LoadInfor infor, int reason) {
        infor.setLoadState(1);
        infor.setPauseReason(reason);
        mPaused.put(infor.getBookGUID(), infor);
        MXRDBManager.getInstance(mContext).updateDownloadStateForBook(infor.getBookGUID(), 1);
    }

    private void stopCurrent() {
        if (mDownloader != null) {
            mDownloader.release();
            mDownloader = null;
        }
        mCurrentGuid = null;
    }

    private void startNext() {
        if (mCurrentGuid != null || mQueue.isEmpty()) {
            return;
        }
        final LoadInfor infor = mQueue.values().iterator().next();
        final String guid = infor.getBookGUID();
        mCurrentGuid = guid;
        infor.setLoadState(2);
        MXRDBManager.getInstance(mContext).updateDownloadStateForBook(guid, 2);
        notifyQueue();
        BookDownloadListUtils.getBookDownloadList(guid, new BookDownloadListUtils.BookDownLoadList() {
            @Override
            public void onListSuccess(String downLoadList) {
                if (guid.equals(mCurrentGuid) && mQueue.get(guid) == infor) {
                    download(infor, downLoadList);
                }
            }

            @Override
            public void onListFailed(VolleyError error) {
                if (guid.equals(mCurrentGuid) && mQueue.get(guid) == infor) {
                    fail(infor, infor.getFileListURL(), String.valueOf(error));
                }
            }
        }, false);
    }

    /** Fetches the files of the list into the book's folder. */
    private void download(final LoadInfor infor, String fileList) {
        final String guid = infor.getBookGUID();
        List<SingleDownloadItem> items;
        try {
            items = toItems(guid, new JSONObject(fileList), infor);
        } catch (JSONException | RuntimeException e) {
            fail(infor, infor.getFileListURL(), "file list: " + e);
            return;
        }
        final SingleDownloader downloader = new SingleDownloader(mContext);
        mDownloader = downloader;
        for (SingleDownloadItem item : items) {
            downloader.addDownloadItem(item);
        }
        downloader.registerDownloadListener(new SingleDownloader.ISingleDownloaderListener() {
            @Override
            public void onDownloading(final long progress) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mDownloader == downloader) {
                            progress(infor, progress);
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mDownloader == downloader) {
                            succeed(infor);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String errorMsg) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mDownloader == downloader) {
                            fail(infor, infor.getFileListURL(), errorMsg);
                        }
                    }
                });
            }
        });
        downloader.start(true);
    }

    /**
     * The items of a file list {"fileList":[{"fileName","fileURL","fileSize"}], "bucket":{...}}:
     * a file with an "objKey" is read from the list's OSS bucket, the others from their URL.
     */
    private List<SingleDownloadItem> toItems(String guid, JSONObject list, LoadInfor infor) throws JSONException {
        JSONArray files = list.getJSONArray("fileList");
        BucketModel bucket = BucketModel.parseItem(list.optJSONObject("bucket"));
        String folder = MXRConstant.APP_ROOT_PATH + guid + File.separator;
        long size = 0;
        List<SingleDownloadItem> items = new ArrayList<>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            String name = file.getString("fileName");
            String objKey = file.optString("objKey");
            String url = objKey.isEmpty() ? file.getString("fileURL") : bucket.getEndpoint() + "/" + objKey;
            SingleDownloadItem item = new SingleDownloadItem(guid, url, infor.getCreateDate(),
                    file.optLong("fileSize"), folder + name);
            if (!objKey.isEmpty()) {
                item.setOss(newOss(bucket), bucket, objKey);
            }
            size += item.getSize();
            items.add(item);
        }
        if (size > 0) {
            infor.setBookSize(size);
        }
        return items;
    }

    /**
     * The OSS client of the bucket's endpoint; the books bucket is public-read, so requests go unsigned.
     * Where the endpoint is an IP address the SDK names the bucket only in the Host header it is
     * given, so that header is the bucket's host name, as on a host-name endpoint.
     */
    private OSS newOss(BucketModel bucket) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setIpWithHeader(bucket.getBucketName() + "." + Uri.parse(bucket.getEndpoint()).getHost());
        return new OSSClient(mContext, ServerAddress.url(bucket.getEndpoint()), new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return "";
            }
        }, conf);
    }

    private void progress(LoadInfor infor, long bytes) {
        DownloadHelper.getInstance().cacheProgressData(infor.getBookGUID(), bytes);
        if (infor.getBookSize() > 0) {
            float percent = Math.min(99.9f, bytes * 100f / infor.getBookSize());
            MXRDBManager.getInstance(mContext).updateDownloadPercentForBook(infor.getBookGUID(), percent);
        }
        synchronized (mListeners) {
            for (IDownloadListener listener : new ArrayList<>(mListeners.values())) {
                listener.onDownLoading(infor);
            }
        }
    }

    private void succeed(LoadInfor infor) {
        String guid = infor.getBookGUID();
        MXRDBManager db = MXRDBManager.getInstance(mContext);
        Book book = db.getBook(guid);
        if (book != null) {
            book.setLoadState(3);
            book.setDownloadPercent(100);
            book.setBookSize(Math.max(book.getBookSize(), infor.getBookSize()));
            book.setShelfType(book.getShelfType() | SHELF_DOWNLOADED);
            book.setIsNeedUpdate(false);
            book.setDownloadTime(System.currentTimeMillis());
            db.updateBook(book);
        }
        infor.setLoadState(3);
        mQueue.remove(guid);
        stopCurrent();
        synchronized (mListeners) {
            for (IDownloadListener listener : new ArrayList<>(mListeners.values())) {
                listener.onDownloadSuccessful(infor);
            }
        }
        notifyQueue();
        startNext();
    }

    /** A failed download is paused with the failure as its reason and logged to the server. */
    private void fail(LoadInfor infor, String fileUrl, String message) {
        Log.w(TAG, "download of " + infor.getBookGUID() + " failed: " + message);
        mQueue.remove(infor.getBookGUID());
        pause(infor, PAUSE_BY_FAILURE);
        stopCurrent();
        BookDownloadFailUtils.postDownloadFail(new DownloadFail(infor.getBookGUID(), fileUrl, message), mContext, false);
        notifyQueue();
        startNext();
    }

    private void notifyQueue() {
        synchronized (mListeners) {
            for (IDownloadListener listener : new ArrayList<>(mListeners.values())) {
                listener.onUpdateQueueView();
            }
        }
    }

    private LoadInfor toLoadInfor(Book book, int state, boolean isPreview) {
        return new LoadInfor(book.getGUID(), book.getBookName(), book.getBookType(), book.getBookSize(), state,
                book.getFileListURL(), book.getCreateDate(), isPreview);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
