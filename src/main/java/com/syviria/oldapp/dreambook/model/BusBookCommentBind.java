package com.syviria.oldapp.dreambook.model;

import java.util.ArrayList;

/** Otto event: offline comments have been uploaded and got their server ids. */
public class BusBookCommentBind {
    private ArrayList<BookCommentBind> mBookCommentBindList;

    public BusBookCommentBind(ArrayList<BookCommentBind> list) {
        mBookCommentBindList = list;
    }

    public ArrayList<BookCommentBind> getBookCommentBindList() {
        return mBookCommentBindList;
    }
}
