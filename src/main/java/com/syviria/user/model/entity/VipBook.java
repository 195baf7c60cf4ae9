package com.syviria.user.model.entity;

/** A VIP book: the VIP centre's strip and the full VIP book list. */
public class VipBook {
    private String bookGuid;
    private String bookName;
    private String bookIconUrl;
    private String bookDesc;

    public String getBookGuid() {
        return bookGuid;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookIconUrl() {
        return bookIconUrl;
    }

    public String getBookDesc() {
        return bookDesc;
    }
}
