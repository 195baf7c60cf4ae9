package com.syviria.oldapp.dreambook.model;

/** One reader in the ranking list: place, name, finish rate (shown as given), level 1-5, head URL. */
public class RankInfo {
    private int rankNum;
    private String userName;
    private String finishRate;
    private int userLevel;
    private String iconUrl;

    public int getRankNum() {
        return rankNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
