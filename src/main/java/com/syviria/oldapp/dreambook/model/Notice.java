/*
 * A serializable message record: ID, title, URL, sender name and icon, send time, read flag,
 * message type and dynamic ID, plus book GUID, book update date and description, read status,
 * rejected dynamic ID and progress. Three constructors fill progressively larger subsets of the
 * message fields; every field not passed keeps its default (null for objects, 0 for ints) until a
 * setter fills it. Equality depends on the message ID alone, so List lookups such as contains and
 * indexOf treat notices with the same ID as the same entry.
 */
package com.syviria.oldapp.dreambook.model;

import java.io.Serializable;

public class Notice implements Serializable{
    /**
     * Exposed through the static getSerialVersionUID at the end of the class.
     */
    private static final long serialVersionUID = 11890703810186083L;
	private String bookGuid;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @Override
	public String toString() {
		// Lists the message fields, book GUID and update date, but leaves out pgcBookUpdateDesc,
		// readStatus, rejectDynamicId and progress.
		return "Notice{" +
				"bookGuid='" + bookGuid + '\'' +
				", bookUpdateDate='" + bookUpdateDate + '\'' +
				", mMessageID=" + mMessageID +
				", mMessageTitle='" + mMessageTitle + '\'' +
				", mMessageURL='" + mMessageURL + '\'' +
				", mSenderName='" + mSenderName + '\'' +
				", mSenderIcon='" + mSenderIcon + '\'' +
				", mSendTime='" + mSendTime + '\'' +
				", mHasread=" + mHasread +
                ", msgType='" + msgType + '\'' +
                ", dynamicId=" + dynamicId +
				'}';
	}

	public Long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(Long dynamicId) {
        this.dynamicId = dynamicId;
    }

    /**
     * Boxed Long, so it can be null (its value when either shorter constructor is used) and then
     * prints as "null" in toString.
     */
    private Long dynamicId;

    // 以消息ID判断是否为同一条消息
    @Override
    public boolean equals(Object obj) {
        // null is never equal; otherwise the int IDs are compared by value, so a notice with ID 7
        // equals another with ID 7 even if title, sender or read flag differ.
        if(obj == null){
            return false;
        }else{
            return this.getmMessageID() == ((Notice)obj).getmMessageID();
        }
    }

    public String getBookGuid() {
		return bookGuid;
	}

	public void setBookGuid(String bookGuid) {
		this.bookGuid = bookGuid;
	}

	public String getBookUpdateDate() {
		return bookUpdateDate;
	}

	public void setBookUpdateDate(String bookUpdateDate) {
		this.bookUpdateDate = bookUpdateDate;
	}

	private String bookUpdateDate;

	private int mMessageID;		// 消息ID
	private String mMessageTitle;		// 消息标题
	
	private String mMessageURL;			// 消息URL
	
	private String mSenderName;			// 发送者姓名
	
	private String mSenderIcon;			// 发送者头像Url
	
	private String mSendTime;			// 发送时间
	
	private int mHasread;				// 是否已读
	private String pgcBookUpdateDesc;

	private int readStatus;

	private String msgType; //信息类型

	/**
	 * An int, unlike the Long dynamicId, and taken by no constructor, so it stays 0 until
	 * setRejectDynamicId is called.
	 */
	private int rejectDynamicId;


	/**
	 * progress, pgcBookUpdateDesc and readStatus are likewise set only through their setters.
	 */
	private int progress;
    public Notice(){
    	
    }

	/**
	 * Leaves msgType and dynamicId null.
	 */
	public Notice(int mMessageID, String mMessageTitle, String mMessageURL, String mSenderName, String mSenderIcon, String mSendTime, int mHasread) {
		this.mMessageID = mMessageID;
		this.mMessageTitle = mMessageTitle;
		this.mMessageURL = mMessageURL;
		this.mSenderName = mSenderName;
		this.mSenderIcon = mSenderIcon;
		this.mSendTime = mSendTime;
		this.mHasread = mHasread;
	}

	/**
	 * Leaves dynamicId null.
	 */
	public Notice(int mMessageID, String mMessageTitle, String mMessageURL, String mSenderName, String mSenderIcon, String mSendTime, int mHasread, String msgType) {
		this.mMessageID = mMessageID;
		this.mMessageTitle = mMessageTitle;
		this.mMessageURL = mMessageURL;
		this.mSenderName = mSenderName;
		this.mSenderIcon = mSenderIcon;
		this.mSendTime = mSendTime;
		this.mHasread = mHasread;
		this.msgType = msgType;
	}

    public Notice(int mMessageID, String mMessageTitle, String mMessageURL, String mSenderName, String mSenderIcon, String mSendTime, int mHasread, String msgType, Long dynamicId) {
        this.mMessageID = mMessageID;
        this.mMessageTitle = mMessageTitle;
        this.mMessageURL = mMessageURL;
        this.mSenderName = mSenderName;
        this.mSenderIcon = mSenderIcon;
        this.mSendTime = mSendTime;
        this.mHasread = mHasread;
		this.msgType = msgType;
        this.dynamicId = dynamicId;
    }

	public int getmMessageID() {
		return mMessageID;
	}
	public void setmMessageID(int mMessageID) {
		this.mMessageID = mMessageID;
	}
	public String getmMessageTitle() {
		return mMessageTitle;
	}
	public void setmMessageTitle(String mMessageTitle) {
		this.mMessageTitle = mMessageTitle;
	}
	public String getmMessageURL() {
		return mMessageURL;
	}
	public void setmMessageURL(String mMessageURL) {
		this.mMessageURL = mMessageURL;
	}
	public String getmSenderName() {
		return mSenderName;
	}
	public void setmSenderName(String mSenderName) {
		this.mSenderName = mSenderName;
	}
	public String getmSenderIcon() {
		return mSenderIcon;
	}
	public void setmSenderIcon(String mSenderIcon) {
		this.mSenderIcon = mSenderIcon;
	}
	public String getmSendTime() {
		return mSendTime;
	}
	public void setmSendTime(String mSendTime) {
		this.mSendTime = mSendTime;
	}

	public int getmHasread() {
		return mHasread;
	}
	public void setmHasread(int mHasread) {
		this.mHasread = mHasread;
	}

	public String getPgcBookUpdateDesc() {
		return pgcBookUpdateDesc;
	}

	public void setPgcBookUpdateDesc(String pgcBookUpdateDesc) {
		this.pgcBookUpdateDesc = pgcBookUpdateDesc;
	}

	public int getReadStatus() { return readStatus;}

	public void setReadStatus(int readStatus){
		this.readStatus = readStatus;
	}

	public int getRejectDynamicId() {
		return rejectDynamicId;
	}

	public void setRejectDynamicId(int rejectDynamicId) {
		this.rejectDynamicId = rejectDynamicId;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
