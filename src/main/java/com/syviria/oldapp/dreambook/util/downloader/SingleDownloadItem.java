/*
 * Holds one file of a book's download: MXRDownloadManager fills in its source, size and target
 * path from the server's file list, and the downloader records the bytes fetched and a state on
 * it.
 */
package com.syviria.oldapp.dreambook.util.downloader;

import com.alibaba.sdk.android.oss.OSS;
import com.syviria.oldapp.dreambook.util.alioss.BucketModel;

/** One file of a book's download: where it comes from (a URL or an OSS object) and where it goes. */
public class SingleDownloadItem {
    private final String mGuid;
    private final String mUrl;
    private final String mCreateTime;
    private final String mDisPath;
    /**
     * Taken from the list's fileSize, which is 0 when the entry has none; MXRDownloadManager sets
     * the book size from these only when their sum is above 0.
     */
    private long mSize;
    private long mProgressData;
    private int mDownloadState;
    private BucketModel mBucketModel;
    private OSS mOss;
    private String mObjKey;

    public SingleDownloadItem(String guid, String url, String createTime, long size, String disPath) {
        mGuid = guid;
        mUrl = url;
        mCreateTime = createTime;
        mSize = size;
        // The path is the book's folder under the app root plus the list's fileName.
        mDisPath = disPath;
    }

    /** Makes this an OSS object read: the object key in the bucket, through the client. */
    public void setOss(OSS oss, BucketModel bucketModel, String objKey) {
        mOss = oss;
        mBucketModel = bucketModel;
        mObjKey = objKey;
    }

    public String getGuid() {
        return mGuid;
    }

    /**
     * SingleDownloadJsonCtrl keys this file's kept bytes by this URL, so two entries with the same
     * URL share one progress value.
     */
    public String getUrl() {
        return mUrl;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getDisPath() {
        return mDisPath;
    }

    public long getProgressData() {
        return mProgressData;
    }

    public void setProgressData(long progressData) {
        mProgressData = progressData;
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public void setDownloadState(int downloadState) {
        mDownloadState = downloadState;
    }

    /**
     * Only a non-null client from setOss makes this an OSS read; a bucket and key alone do not.
     */
    public boolean isOss() {
        return mOss != null;
    }

    public BucketModel getBucketModel() {
        return mBucketModel;
    }

    public OSS getOss() {
        return mOss;
    }

    public String getObjKey() {
        return mObjKey;
    }
}
