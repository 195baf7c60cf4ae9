package com.syviria.oldapp.dreambook.model;

/** A private-message conversation in the message centre: its latest message and its two sides. */
public class Letter {
    private String mLastestTime;
    private String mLastestContent;
    private int mHasread;
    private int mSenderId;
    private int mReceiverId;
    private String mSenderName;
    private String mReceiverName;
    private String mReceiverIcon;

    public String getmLastestTime() {
        return mLastestTime;
    }

    public String getmLastestContent() {
        return mLastestContent;
    }

    /** 1 where the latest message has been read. */
    public int getmHasread() {
        return mHasread;
    }

    public int getmSenderId() {
        return mSenderId;
    }

    public int getmReceiverId() {
        return mReceiverId;
    }

    public String getmSenderName() {
        return mSenderName;
    }

    public String getReceiverName() {
        return mReceiverName;
    }

    public String getReceiverIcon() {
        return mReceiverIcon;
    }
}
