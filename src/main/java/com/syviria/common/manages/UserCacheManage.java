/*
 * Lazily created, process-wide holder of the current user's settings. The constructor loads the
 * user id, header key, VIP flag, role type and login state from UserCacheSharePreference, and the
 * setters for those write through to it. Publish id, the present fields and the VIP dates live
 * only in memory and start at their defaults in each new process. getHeaderKey reloads from
 * preferences whenever the stored user id differs.
 */
package com.syviria.common.manages;

import com.syviria.common.utils.UserCacheSharePreference;

/**
 * 用户设置项缓存类，实现单例
 */
public class UserCacheManage {
    /**
     * 实例
     */
    private static UserCacheManage manage;

    private int vipFlag = 0;
    /**
     * These memory-only values are never loaded from preferences, so they are 0 or null until some
     * code sets them.
     */
    private int hasPresent = 0;
    private int presentDays = 0;
    private String vipStartDate;
    private String vipEndDate;
    private int vipOverDays = 0;

    private int userId;
    private int publishId;
    private String headerKey;
    private boolean isLogin;
    private int pgcRoleType;//PGC用户类型

    private UserCacheManage() {
        userId = UserCacheSharePreference.getUserId();
        headerKey = UserCacheSharePreference.getHeadKey();
        // Reads the flag under the user id loaded just above, so this line must stay after the
        // userId assignment.
        vipFlag = UserCacheSharePreference.getVipFlag(getUserId());
        pgcRoleType = UserCacheSharePreference.getRoleType();
        isLogin = UserCacheSharePreference.isLogin();
    }


    /**
     * 通过单例模式获得实例
     */
    public synchronized static UserCacheManage get() {
        // The method is synchronized on the class, so concurrent first calls cannot create two
        // instances.
        if (null == manage) {
            manage = new UserCacheManage();
        }
        return manage;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
        UserCacheSharePreference.saveUserId(userId);
    }

    public String getHeaderKey() {
        // When the stored user id no longer matches the cached one, the id and key are refreshed
        // together. Other cached fields, such as vipFlag, are not reloaded here.
        if (UserCacheSharePreference.getUserId() != this.userId) {
            this.userId = UserCacheSharePreference.getUserId();
            this.headerKey = UserCacheSharePreference.getHeadKey();
        }
        return headerKey;
    }

    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
        UserCacheSharePreference.saveHeadKey(headerKey);
    }

    public int getPublishId() {
        return publishId;
    }

    public void setPublishId(int publishId) {
        this.publishId = publishId;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
        // Saved under the current in-memory userId, so when switching users, call setUserId first
        // or the flag is stored under the old id.
        UserCacheSharePreference.saveVipFlag(userId, this.vipFlag);
    }

    public int getHasPresent() {
        return hasPresent;
    }

    public void setHasPresent(int hasPresent) {
        this.hasPresent = hasPresent;
    }

    public int getPresentDays() {
        return presentDays;
    }

    public void setPresentDays(int presentDays) {
        this.presentDays = presentDays;
    }

    public String getVipStartDate() {
        return vipStartDate;
    }

    public void setVipStartDate(String vipStartDate) {
        this.vipStartDate = vipStartDate;
    }

    public String getVipEndDate() {
        return vipEndDate;
    }

    public void setVipEndDate(String vipEndDate) {
        this.vipEndDate = vipEndDate;
    }

    public int getVipOverDays() {
        return vipOverDays;
    }

    public void setVipOverDays(int vipOverDays) {
        this.vipOverDays = vipOverDays;
    }

    public void setPgcRole(int type) {
        this.pgcRoleType = type;
        UserCacheSharePreference.saveRoleType(this.pgcRoleType);
    }

    public int getPgcRoleType() {
        return pgcRoleType;
    }

    public void setLogin(boolean login) {
        isLogin = login;
        UserCacheSharePreference.saveLoginStatus(isLogin);
    }

    public boolean isLogin() {
        return isLogin;
    }
}
