package com.syviria.oldapp.dreambook.model;

import java.io.Serializable;

/** A book as the shelf and the downloads keep it. */
public class Book implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mGUID;
    private String mBookName;
    private String mCoverImagePath;
    private int mUnlockType;
    private String mLockedPage;
    private String mBookType;
    private String mFileListURL;
    private String mCreateDate;
    private long mBookSize;

    public String getGUID() {
        return mGUID;
    }

    public void setGUID(String guid) {
        mGUID = guid;
    }

    public String getBookName() {
        return mBookName;
    }

    public void setBookName(String bookName) {
        mBookName = bookName;
    }

    public String getCoverImagePath() {
        return mCoverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        mCoverImagePath = coverImagePath;
    }

    public int getUnlockType() {
        return mUnlockType;
    }

    public void setUnlockType(int unlockType) {
        mUnlockType = unlockType;
    }

    public String getLockedPage() {
        return mLockedPage;
    }

    public void setLockedPage(String lockedPage) {
        mLockedPage = lockedPage;
    }

    public String getBookType() {
        return mBookType;
    }

    public void setBookType(String bookType) {
        mBookType = bookType;
    }

    public String getFileListURL() {
        return mFileListURL;
    }

    public void setFileListURL(String fileListURL) {
        mFileListURL = fileListURL;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }

    public long getBookSize() {
        return mBookSize;
    }

    public void setBookSize(long bookSize) {
        mBookSize = bookSize;
    }
}
