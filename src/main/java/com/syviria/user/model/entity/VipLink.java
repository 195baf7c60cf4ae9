package com.syviria.user.model.entity;

/** A recent VIP purchase, shown in the VIP centre's ticker: who bought how long. */
public class VipLink {
    private String userName;
    private String days;

    public String getUserName() {
        return userName;
    }

    public String getDays() {
        return days;
    }
}
