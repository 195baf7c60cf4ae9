/*
 * An immutable pair of a record id and the won book's GUID, both final and fixed at construction.
 */
package com.syviria.oldapp.dreambook.model;

/** A book won on the golden-egg page. */
public class SwingEgg {
    private final String mId;
    private final String mBookGuid;

    public SwingEgg(String id, String bookGuid) {
        mId = id;
        mBookGuid = bookGuid;
    }

    public String getId() {
        return mId;
    }

    public String getBookGuid() {
        return mBookGuid;
    }
}
