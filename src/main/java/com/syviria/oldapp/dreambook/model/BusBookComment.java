package com.syviria.oldapp.dreambook.model;

import java.util.List;

/** Otto event: the comment list of a book as the comment screen holds it now. */
public class BusBookComment {
    private List<BookComment> mBookCommentList;

    public BusBookComment(List<BookComment> list) {
        mBookCommentList = list;
    }

    public List<BookComment> getBookCommentList() {
        return mBookCommentList;
    }
}
