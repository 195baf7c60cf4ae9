/*
 * Read-only holder of one ranked book, filled by parsing; only getters are exposed, and the rating
 * is kept as a float.
 */
package com.syviria.bookhome.networkinterface.response;

/** A book of the hot-book ranking. */
public class BookRankModel {
    private String bookGuid;
    private String bookName;
    private String bookIconUrl;
    private String bookDesc;
    private float bookStar;
    private int bookReadTimes;
    /**
     * Kept as an int; isVipFlag treats any non-zero value, such as 1 or 2, as true and only 0 as
     * false.
     */
    private int vipFlag;

    public String getBookGuid() {
        return bookGuid;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookIconUrl() {
        return bookIconUrl;
    }

    public String getBookDesc() {
        return bookDesc;
    }

    public float getBookStar() {
        return bookStar;
    }

    public int getBookReadTimes() {
        return bookReadTimes;
    }

    public boolean isVipFlag() {
        return vipFlag != 0;
    }
}
