/*
 * Extends BookInfo with store-listing details: ids, icon path, publisher, description, tags,
 * counters, rating, payment mode, serial-number lock state and a vip flag. Most members are plain
 * accessors. Two have logic: getBookDesc turns a null description into an empty string, and
 * isVipFlag derives a boolean from the int vipFlag.
 */
package com.syviria.oldapp.dreambook.model;

public class StoreBook extends BookInfo {

    private int mID;
    private String mBookID;
    private String mBookIconRealPath;
    private String mBookPress;
    /**
     * These flags start false; isSerialLock is the exception and starts true until setSerialLock
     * changes it.
     */
    private boolean mIsNew = false;
    private String mPressID;
    private boolean mAppIsNeedUpdate = false;
    private String mAppDownloadPath;
    /**
     * Read through getBookDesc, which never hands out null.
     */
    private String mBookDesc;
    private boolean mIsShowLockIcon = false;
    /**
     * Kept as an int, and its accessor isNeedShowPublisherInfo returns that int rather than a
     * boolean.
     */
    private int mIsNeedShowPublisherInfo;
    private String mBookTagList;
    /**
     * Exposed through getStars and setStars, names that do not match the field.
     */
    private float mStar;
    /**
     * The download, read and praise counts are plain ints stored as given, with no range checks.
     */
    private int mDownloadTimes;
    private int mBookReadTimes;
    private int mPraiseTimes;
    private String mBookListID;
    private String mBookMailUrl;
    private boolean isOneLine;
    private String mPublisher;
    private int sdkShareType;
    /**
     * Starts null, and setting it does not change isSerialLock; the two are set separately.
     */
    private String serialNum = null;
    private int vipFlag;
    /**
     * Set only through setBookPaymentMode; nothing here derives it from vipFlag or any other
     * field.
     */
    private ItemPaymentMode bookPaymentMode;


    private boolean isSerialLock = true;
    private static final long serialVersionUID = -7060210544600464481L;

    public ItemPaymentMode getBookPaymentMode() {
        return bookPaymentMode;
    }

    public void setBookPaymentMode(ItemPaymentMode bookPaymentMode) {
        this.bookPaymentMode = bookPaymentMode;
    }

    /**
     * Named getId and setId while the field is mID, which is separate from the string mBookID
     * returned by getBookId.
     */
    public int getId() {
        return mID;
    }

    public void setId(int id) {
        this.mID = id;
    }

    public String getBookId() {
        return mBookID;
    }

    public String getPublisher() {
        return mPublisher;
    }

    public void setPublisher(String publisher) {
        mPublisher = publisher;
    }

    public void setBookId(String id) {
        this.mBookID = id;
    }

    public String getBookIconRealPath() {
        return mBookIconRealPath;
    }

    public void setBookIconRealPath(String path) {
        this.mBookIconRealPath = path;
    }

    public String getBookPress() {
        return mBookPress;
    }

    public void setBookPress(String press) {
        this.mBookPress = press;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setIsNew(boolean isNew) {
        this.mIsNew = isNew;
    }

    public String getPressID() {
        return mPressID;
    }

    public void setPressID(String pressID) {
        mPressID = pressID;
    }

    public boolean isAppNeedUpdate() {
        return mAppIsNeedUpdate;
    }

    public void setAppIsNeedUpdate(boolean isNeedUpdate) {
        this.mAppIsNeedUpdate = isNeedUpdate;
    }

    public String getAppDownloadPath() {
        return mAppDownloadPath;
    }

    public void setAppDownloadPath(String path) {
        this.mAppDownloadPath = path;
    }


    /**
     * Never returns null. A null description is replaced by "" and stored, so later reads and the
     * field itself hold the empty string until setBookDesc is called again.
     */
    public String getBookDesc() {
        if(mBookDesc == null)
            mBookDesc = "";
        return mBookDesc;
    }

    public void setBookDesc(String desc) {
        this.mBookDesc = desc;
    }

    /**
     * Reflects only what setShowLockIcon stored; it is not computed from isSerialLock or the vip
     * flag.
     */
    public boolean isShowLockIcon() {
        return mIsShowLockIcon;
    }
    public String getSerialNum() {
        return serialNum;
    }
    public void setShowLockIcon(boolean isShowLock) {
        this.mIsShowLockIcon = isShowLock;
    }

    public void setSerialNum(String serialNum){
        this.serialNum = serialNum;
    }

    public boolean isSerialLock() {
        return isSerialLock;
    }

    public void setSerialLock(boolean isLock) {
        this.isSerialLock = isLock;
    }

    public int isNeedShowPublisherInfo() {
        return mIsNeedShowPublisherInfo;
    }

    public void setIsNeedShowPublisherInfo(int isNeedShowPublisherInfo) {
        this.mIsNeedShowPublisherInfo = isNeedShowPublisherInfo;
    }

    public String getBookTagList() {
        return mBookTagList;
    }

    public void setBookTagList(String bookTagList) {
        this.mBookTagList = bookTagList;
    }

    public float getStars() {
        return mStar;
    }

    public void setStars(float stars) {
        this.mStar = stars;
    }

    public int getDownloadTimes() {
        return mDownloadTimes;
    }

    public void setDownloadTimes(int downloadTimes) {
        this.mDownloadTimes = downloadTimes;
    }

    public int getBookReadTimes() {
        return mBookReadTimes;
    }

    public void setBookReadTimes(int times) {
        this.mBookReadTimes = times;
    }

    public int getPraiseTimes() {
        return mPraiseTimes;
    }

    public void setPraiseTimes(int times) {
        this.mPraiseTimes = times;
    }

    public String getBookListID() {
        return mBookListID;
    }

    public void setBookListID(String bookListID) {
        mBookListID = bookListID;
    }

    public String getBookMailUrl() {
        return mBookMailUrl;
    }

    public void setBookMailUrl(String bookMailUrl) {
        mBookMailUrl = bookMailUrl;
    }

    public boolean isOneLine() {
        return isOneLine;
    }

    public void setIsOneLine(boolean isOneLine) {
        this.isOneLine = isOneLine;
    }

    public int getSdkShareType() {
        return sdkShareType;
    }

    public void setSdkShareType(int sdkShareType) {
        this.sdkShareType = sdkShareType;
    }

    /**
     * True only when vipFlag equals 1; 0, 2 or a negative value all give false.
     */
    public boolean isVipFlag() {
        if (vipFlag == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 1:是vip书籍 ，0：非vip书籍
     */
    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }
}
