package com.syviria.user.model.entity;

/** The signed-in user's VIP state from /user/info (dates "yyyy-MM-dd HH:mm:ss"). */
public class UserInfo {
    private int vipFlag;
    private String startDate;
    private String endDate;

    public int getVipFlag() {
        return vipFlag;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
