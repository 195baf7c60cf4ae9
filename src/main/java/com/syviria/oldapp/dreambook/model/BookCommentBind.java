package com.syviria.oldapp.dreambook.model;

/** The server id given to a comment that was posted offline under a client id. */
public class BookCommentBind {
    private String mBCClientId;
    private int mBCId;

    public BookCommentBind(String clientId, int id) {
        mBCClientId = clientId;
        mBCId = id;
    }

    public String getBCClientId() {
        return mBCClientId;
    }

    public int getBCId() {
        return mBCId;
    }
}
