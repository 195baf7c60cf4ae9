/*
 * Keeps one purchased zone record as plain fields, each with a getter and setter. Nothing is
 * derived or checked here, so every value is exactly what the caller last set, and fields never
 * set stay null for strings and 0 for numbers.
 */
package com.syviria.oldapp.dreambook.model;

/**
 * A bought special zone (a topic of books) in the zone purchase records. The local date is the
 * update date the user has seen; it differs from the update date while the zone has new books.
 */
public class SpecialTopic {
    private int mRecommendId;
    private String mSpecialTopicName;
    private String mSpecialTopicImage;
    private int mDelFlag;
    /**
     * Held as text like mUpdateDate; the class never compares the two, so spotting new books is
     * left to whoever reads both.
     */
    private String mLocalDate;
    private String mUpdateDate;
    private int mUpdataNum;
    /**
     * Amount and kind of coin sit in two separate ints, and nothing here ties the two together or
     * validates them.
     */
    private int mCoinNum;
    private int mCoinType;
    /**
     * The creation date is a raw string too, with no format enforced by this class.
     */
    private String mCreateDate;

    public int getRecommendId() {
        return mRecommendId;
    }

    public void setRecommendId(int recommendId) {
        mRecommendId = recommendId;
    }

    public String getSpecialTopicName() {
        return mSpecialTopicName;
    }

    public void setSpecialTopicName(String specialTopicName) {
        mSpecialTopicName = specialTopicName;
    }

    public String getSpecialTopicImage() {
        return mSpecialTopicImage;
    }

    public void setSpecialTopicImage(String specialTopicImage) {
        mSpecialTopicImage = specialTopicImage;
    }

    public int getDelFlag() {
        return mDelFlag;
    }

    public void setDelFlag(int delFlag) {
        mDelFlag = delFlag;
    }

    public String getLocalDate() {
        return mLocalDate;
    }

    public void setLocalDate(String localDate) {
        mLocalDate = localDate;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        mUpdateDate = updateDate;
    }

    public int getUpdataNum() {
        return mUpdataNum;
    }

    public void setUpdataNum(int updataNum) {
        mUpdataNum = updataNum;
    }

    public int getCoinNum() {
        return mCoinNum;
    }

    public void setCoinNum(int coinNum) {
        mCoinNum = coinNum;
    }

    public int getCoinType() {
        return mCoinType;
    }

    public void setCoinType(int coinType) {
        mCoinType = coinType;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        mCreateDate = createDate;
    }
}
