/*
 * Carries the error code and message of a server reply; both are fixed at construction and only
 * read afterwards.
 */
package com.syviria.oldapp.dreambook.model;

/** The Header of the server's envelope. */
public class ResponseHeader {
    private int mErrCode;
    private String mErrMsg;

    public ResponseHeader(int errCode, String errMsg) {
        mErrCode = errCode;
        mErrMsg = errMsg;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }
}
