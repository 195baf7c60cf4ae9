/*
 * Adds to BookInfo the book's place on the shelf, its download state and its store details.
 * hasRead combines the shelf bits with the read time, and getPath builds the book's folder from
 * the app root and the GUID inherited from BookInfo.
 */
package com.syviria.oldapp.dreambook.model;

import com.syviria.oldapp.dreambook.constant.MXRConstant;

/**
 * A book as the shelf and the downloads keep it. Load states: -2 update, -1 none, 0 waiting,
 * 1 paused, 2 downloading, 3 downloaded, 4 collected. Shelf type bits: 1 collected, 2 downloaded,
 * 4 read (7 all); load type 4 is a book that was only collected.
 */
public class Book extends BookInfo {
    private static final long serialVersionUID = 1L;

    /**
     * An int id, apart from the string mBookID below; nothing here links the two.
     */
    private int mID;
    /**
     * A set of bits that are combined with OR, so a book that is collected and read holds 1 | 4 =
     * 5.
     */
    private int mShelfType;
    /**
     * Holds a single one of the load states at a time, not bits.
     */
    private int mLoadType;
    private int mOrderIndex;
    private boolean mIsNeedUpdate;
    private long mDownloadTime;
    /**
     * Zero means the book was never opened, since hasRead only counts a read time above 0.
     */
    private long mReadTime;

    public int getID() {
        return mID;
    }

    public void setID(int id) {
        mID = id;
    }

    public int getShelfType() {
        return mShelfType;
    }

    public void setShelfType(int shelfType) {
        mShelfType = shelfType;
    }

    public int getLoadType() {
        return mLoadType;
    }

    public void setLoadType(int loadType) {
        mLoadType = loadType;
    }

    public int getOrderIndex() {
        return mOrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        mOrderIndex = orderIndex;
    }

    public boolean isNeedUpdate() {
        return mIsNeedUpdate;
    }

    public void setIsNeedUpdate(boolean isNeedUpdate) {
        mIsNeedUpdate = isNeedUpdate;
    }

    public long getDownloadTime() {
        return mDownloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        mDownloadTime = downloadTime;
    }

    public long getReadTime() {
        return mReadTime;
    }

    public void setReadTime(long readTime) {
        mReadTime = readTime;
    }

    /** Whether the book was opened: shelf type bit 4 or a read time. */
    public boolean hasRead() {
        // Shelf type 2 (downloaded only) with read time 0 gives 2 & 4 = 0, so false; shelf type 6
        // gives 6 & 4 = 4, so true whatever the read time.
        return (mShelfType & 4) != 0 || mReadTime > 0;
    }

    /** The book's folder, where its package is unpacked. */
    public String getPath() {
        // Plain concatenation with no separator added, so APP_ROOT_PATH must end in a path
        // separator; a null GUID yields a folder named "null".
        return MXRConstant.APP_ROOT_PATH + getGUID();
    }

    /**
     * Store details of the book; several of them below have only a setter here.
     */
    private String mBookID;
    private String mSerialNum;
    private String mPressID;
    private String mPressName;
    private String mDescription;
    private String mBookMailURL;
    private int mBookPublisherID;
    private int mStar;
    private String mDeletedPageNos;
    private int mBookReadType;
    private String mBookTagList;
    private String mBookListID;

    public String getBookID() {
        return mBookID;
    }

    public void setBookID(String bookID) {
        mBookID = bookID;
    }

    public String getSerialNum() {
        return mSerialNum;
    }

    public void setSerialNum(String serialNum) {
        mSerialNum = serialNum;
    }

    public String getPressID() {
        return mPressID;
    }

    public void setPressID(String pressID) {
        mPressID = pressID;
    }

    public String getPressName() {
        return mPressName;
    }

    public void setPressName(String pressName) {
        mPressName = pressName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getBookMailURL() {
        return mBookMailURL;
    }

    public void setBookMailURL(String bookMailURL) {
        mBookMailURL = bookMailURL;
    }

    public void setBookPublisherID(int bookPublisherID) {
        mBookPublisherID = bookPublisherID;
    }

    public void setStar(int star) {
        mStar = star;
    }

    public void setDeletedPageNos(String deletedPageNos) {
        mDeletedPageNos = deletedPageNos;
    }

    public void setBookReadType(int bookReadType) {
        mBookReadType = bookReadType;
    }

    public String getBookTagList() {
        return mBookTagList;
    }

    public String getBookListID() {
        return mBookListID;
    }
}
