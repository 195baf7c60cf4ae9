/*
 * Holds one tag's int id and its display name as a plain bean, with a getter and setter for each.
 */
package com.syviria.oldapp.dreambook.model;

/** A tag of a book. */
public class BookLabel {
    private int mBookLabelId;
    private String mBookLabelName;

    public int getBookLabelId() {
        return mBookLabelId;
    }

    public void setBookLabelId(int bookLabelId) {
        mBookLabelId = bookLabelId;
    }

    public String getBookLabelName() {
        return mBookLabelName;
    }

    public void setBookLabelName(String bookLabelName) {
        mBookLabelName = bookLabelName;
    }
}
