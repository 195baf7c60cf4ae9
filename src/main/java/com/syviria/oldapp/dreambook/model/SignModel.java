/*
 * Holds one day's sign-in record: the day number, the coin amount for that day and the user's vip
 * flag as an int, with no logic beyond accessors.
 */
package com.syviria.oldapp.dreambook.model;

public class SignModel {
    /**
     * 第几天
     * */
    private int signDay;
    /**
     * 每日签到智慧币数量
     * */
    private int coinNum;
    /**
     * 用户是否是vip
     * */
    private int vipFlag;

    public SignModel() {
    }

    public int getSignDay() {
        return signDay;
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

}
