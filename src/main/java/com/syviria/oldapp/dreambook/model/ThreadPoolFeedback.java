package com.syviria.oldapp.dreambook.model;

/** What one download thread reports back: 0 on success, else its error code. */
public class ThreadPoolFeedback {
    private int mErrorCode;
    private String mGuid;

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }
}
