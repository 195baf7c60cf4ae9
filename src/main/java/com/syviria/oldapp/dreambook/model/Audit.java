/*
 * Holds one entry of the audit list as a plain bean. Every field has a getter and setter pair,
 * which the bean mapping needs in order to fill fields by property name.
 */
package com.syviria.oldapp.dreambook.model;

/**
 * A book waiting for a reviewer's audit, as URLS.GET_AUDIT_LIST lists it (fastjson bean). The
 * progress is the local download progress of the book, 0..100.
 */
public class Audit {
    private String bookGuid;
    private String bookName;
    private String bookIconUrl;
    private String userName;
    /**
     * Kept as the string the server sends; nothing here parses it as a date.
     */
    private String createDate;
    private String updateExplain;
    /**
     * setProgress stores any int as given; nothing here clamps it to 0..100.
     */
    private int progress;

    public String getBookGuid() {
        return bookGuid;
    }

    public void setBookGuid(String bookGuid) {
        this.bookGuid = bookGuid;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookIconUrl() {
        return bookIconUrl;
    }

    public void setBookIconUrl(String bookIconUrl) {
        this.bookIconUrl = bookIconUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateExplain() {
        return updateExplain;
    }

    public void setUpdateExplain(String updateExplain) {
        this.updateExplain = updateExplain;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
