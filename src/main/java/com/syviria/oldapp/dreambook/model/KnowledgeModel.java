package com.syviria.oldapp.dreambook.model;

/**
 * The knowledge-test count of one book: how many of its questions there are, how many the user
 * has answered and how many rightly. compute() derives the percentages once the counts are set.
 */
public class KnowledgeModel {
    private String mBookGUid;
    private String mBookName;
    private int mBookTotalNum;
    private int mAlreadyNum;
    private int mRightNum;
    private int mAnsweredPercent;
    private int mRightPercent;

    public String getBookGUid() {
        return mBookGUid;
    }

    public void setBookGUid(String bookGUid) {
        mBookGUid = bookGUid;
    }

    public String getBookName() {
        return mBookName;
    }

    public void setBookName(String bookName) {
        mBookName = bookName;
    }

    public void setBookTotalNum(int bookTotalNum) {
        mBookTotalNum = bookTotalNum;
    }

    public void setAlreadyNum(int alreadyNum) {
        mAlreadyNum = alreadyNum;
    }

    public void setRightNum(int rightNum) {
        mRightNum = rightNum;
    }

    /** Share of the book's questions answered, 0..100. */
    public int getAnsweredPercent() {
        return mAnsweredPercent;
    }

    /** Share of the answered questions answered rightly, 0..100. */
    public int getRightPercent() {
        return mRightPercent;
    }

    public void compute() {
        mAnsweredPercent = mBookTotalNum > 0 ? mAlreadyNum * 100 / mBookTotalNum : 0;
        mRightPercent = mAlreadyNum > 0 ? mRightNum * 100 / mAlreadyNum : 0;
    }
}
