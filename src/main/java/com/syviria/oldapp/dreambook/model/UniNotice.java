/*
 * Holds one notice message: its id, type, title, URL and read status, the sender's name and icon,
 * the send time, a related book GUID with its update date, and two dynamic ids. All members are
 * plain accessors with no parsing or validation.
 */
package com.syviria.oldapp.dreambook.model;

public class UniNotice {

    /**
     * String fields stay null until their setters run.
     */
    private String bookGuid;
    /**
     * Both dates are kept as strings exactly as set; nothing here parses them or checks their
     * format.
     */
    private String bookUpdateDate;
    private int dynamicId;
    private int messageID;
    private String messageTitle;
    /**
     * Type and read status are ints whose values this class does not interpret; they read 0 until
     * set.
     */
    private int messageType;
    private String messageURL;
    private int readStatus;
    /**
     * Held apart from dynamicId; the two are set independently, and nothing here links them.
     */
    private int rejectDynamicId;
    private String sendTime;
    private String senderIcon;
    private String senderName;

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

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public int getMessageID() {
        return messageID;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageURL() {
        return messageURL;
    }

    public void setMessageURL(String messageURL) {
        this.messageURL = messageURL;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getRejectDynamicId() {
        return rejectDynamicId;
    }

    public void setRejectDynamicId(int rejectDynamicId) {
        this.rejectDynamicId = rejectDynamicId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSenderIcon() {
        return senderIcon;
    }

    public void setSenderIcon(String senderIcon) {
        this.senderIcon = senderIcon;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
