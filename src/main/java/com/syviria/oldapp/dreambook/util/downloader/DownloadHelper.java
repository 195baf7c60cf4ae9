package com.syviria.oldapp.dreambook.util.downloader;

import com.syviria.oldapp.dreambook.constant.MXRConstant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The bytes each book's download has got so far, and its kept progress file. */
public class DownloadHelper {
    private static DownloadHelper sInstance;
    private final Map<String, Long> mProgress = new HashMap<>();

    public static synchronized DownloadHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadHelper();
        }
        return sInstance;
    }

    public synchronized long getCachedProgressData(String guid) {
        Long progress = mProgress.get(guid);
        return progress == null ? 0 : progress;
    }

    synchronized void cacheProgressData(String guid, long progress) {
        mProgress.put(guid, progress);
    }

    /** Forgets the book's progress, so that its next download starts from the beginning. */
    public synchronized void deleteProgressDataByID(String guid) {
        mProgress.remove(guid);
        new File(getProgressFilePath(guid)).delete();
    }

    static String getProgressFilePath(String guid) {
        return MXRConstant.APP_ROOT_PATH + guid + File.separator + "dataPreview" + File.separator + "downloadTemp.json";
    }
}
