/*
 * Holds the metadata and download state of one book as a serializable, cloneable record. Nearly
 * every member is a plain accessor. The exceptions are these: the constructor starts the load
 * state at -1, setLockedPage stores "0" as null, isExternalUnlock combines the unlock type with
 * the locked-page list, and equals compares books by GUID alone.
 */
package com.syviria.oldapp.dreambook.model;

import android.text.TextUtils;

import java.io.Serializable;

public class BookInfo implements Serializable, Cloneable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -3842866005048911300L;

    private String mGUID;
    private String mBookName;
    protected String updateExplain;//书籍更新解释 该字段说明更新的内容
    private float mDownloadPercent;
    /**
     * Starts at -1 from the constructor, a value outside the 0 to 5 codes documented on
     * setLoadState.
     */
    private int mLoadState;
    private int mUnlockType = 0;//0:普通(默认)1:活动2:付费3:预售
    private String mBookType;
    private String mFileListURL;
    private double mBookPrice = 0;
    private int mQaId = 0;
    protected long mBookSize;// 书籍大小(必须为B)
    protected String mCoverImagePath;
    protected String mCreateDate;
    /**
     * Read by isExternalUnlock, which treats null and empty alike; setLockedPage turns "0" into
     * null.
     */
    private String mLockedPage;// 包含多个页码 用逗号隔开
    private boolean mFreeByScan;// 是否是扫描免费的
    private boolean isSupportIsli;// 是否支持ISLI
    private int mBookCategory;//书籍类型 0:绘本 1：漫画
    private int isVipBook = 0;//书籍类型 0:普通 1：vip

    public int getQaId() {
        return mQaId;
    }

    public void setQaId(int mQaId) {
        this.mQaId = mQaId;
    }

    public BookInfo() {
        // -1 marks a book whose load state has not been assigned yet, distinct from every
        // documented code.
        mLoadState = -1;

    }

    public String getGUID() {
        return mGUID;
    }

    public void setGUID(String mGUID) {
        this.mGUID = mGUID;
    }

    public String getBookName() {
        return mBookName;
    }

    public void setBookName(String mBookName) {
        this.mBookName = mBookName;
    }

    public float getDownloadPercent() {
        return mDownloadPercent;
    }

    public void setDownloadPercent(float mDownloadPercent) {
        this.mDownloadPercent = mDownloadPercent;
    }

    public int getLoadState() {
        return mLoadState;
    }

    // 0:表示已下载但要重新下载
    // 1:表示没下载,2:正在下载，3:下载暂停，4:下载失败，5:等待
    public void setLoadState(int mLoadState) {
        this.mLoadState = mLoadState;
    }

    public int getUnlockType() {
        return mUnlockType;
    }

    public void setUnlockType(int mUnlockType) {
        this.mUnlockType = mUnlockType;
    }

    public String getBookType() {
        return mBookType;
    }

    public void setBookType(String mBookType) {
        this.mBookType = mBookType;
    }

    public String getFileListURL() {
        return mFileListURL;
    }

    public void setFileListURL(String mFileListURL) {
        this.mFileListURL = mFileListURL;
    }

    public double getBookPrice() {
        return mBookPrice;
    }

    public void setBookPrice(double mBookPrice) {
        this.mBookPrice = mBookPrice;
    }

    public String getCoverImagePath() {
        return mCoverImagePath;
    }

    public void setCoverImagePath(String mCoverImagePath) {
        this.mCoverImagePath = mCoverImagePath;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String mCreateDate) {
        this.mCreateDate = mCreateDate;
    }

    public long getBookSize() {
        return mBookSize;
    }

    public void setBookSize(long mBookSize) {
        this.mBookSize = mBookSize;
    }

    public String getLockedPage() {
        return mLockedPage;
    }

    public void setLockedPage(String mLockedPage) {
        // "0" is treated as "no locked pages" and stored as null. For example, after
        // setLockedPage("0") with unlock type 2, isExternalUnlock returns true.
        if ("0".equals(mLockedPage)) {
            this.mLockedPage = null;
            return;
        }
        this.mLockedPage = mLockedPage;
    }

    public boolean isFreeByScan() {
        return mFreeByScan;
    }

    public void setFreeByScan(boolean mFreeByScan) {
        this.mFreeByScan = mFreeByScan;
    }

    public boolean isSupportIsli() {
        return isSupportIsli;
    }

    public void setSupportIsli(boolean isSupportIsli) {
        this.isSupportIsli = isSupportIsli;
    }

    public int getBookCategory() {
        return mBookCategory;
    }

    public void setBookCategory(int mBookCategory) {
        this.mBookCategory = mBookCategory;
    }

    public int getIsVipBook() {
        return isVipBook;
    }

    public void setIsVipBook(int isVipBook) {
        this.isVipBook = isVipBook;
    }

    public boolean isExternalUnlock() {
        // Type 0 always gives false. Type 2 with "3,5" gives false, and type 2 with null or ""
        // gives true.
        return mUnlockType != 0 && TextUtils.isEmpty(mLockedPage);
    }

    @Override
    public boolean equals(Object o) {
        // Two BookInfo objects are equal when the other object's GUID equals this one's. Any other
        // object falls back to Object identity.
        if (o != null && o instanceof BookInfo) {
            return ((BookInfo) o).getGUID().equals(mGUID);
        }
        return super.equals(o);
    }

    @Override
    protected BookInfo clone() throws CloneNotSupportedException {
        return (BookInfo) super.clone();
    }

    public String getUpdateExplain() {
        return updateExplain;
    }

    public void setUpdateExplain(String updateExplain) {
        this.updateExplain = updateExplain;
    }
}
