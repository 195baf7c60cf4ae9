package com.syviria.collection;

import android.os.SystemClock;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.service.DataCollectionService;
import com.syviria.oldapp.dreambook.util.server.DataCollectionServer;

/**
 * The reading statistics: the time a book's page is open, from readBookStart to readBookStop,
 * added to the book's reading duration, which DataCollectionService then sends to the server.
 */
public class MXRDataCollect {
    private static MXRDataCollect sInstance;
    private String mGuid;
    private long mStart;

    public static synchronized MXRDataCollect getInstance() {
        if (sInstance == null) {
            sInstance = new MXRDataCollect();
        }
        return sInstance;
    }

    public void readBookStart(String guid, int page) {
        mGuid = guid;
        mStart = SystemClock.elapsedRealtime();
    }

    public void readBookStop(String guid) {
        if (guid == null || !guid.equals(mGuid)) {
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - mStart) / 1000);
        mGuid = null;
        if (seconds > 0) {
            new DataCollectionServer().addBookDurationData(MainApplication.getApplication(), guid, seconds);
            DataCollectionService.startDataCollectionService(MainApplication.getApplication(), DataCollectionService.ACTION_BOOK_READ_TIME);
        }
    }
}
