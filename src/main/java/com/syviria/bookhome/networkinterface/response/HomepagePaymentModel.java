/*
 * Read-only holder of a book's payment terms as parsed from the server. Three booleans tell which
 * ways of paying are open; the other fields give unlock and activity kinds, price kinds, prices
 * and times.
 */
package com.syviria.bookhome.networkinterface.response;

/** How a book of the book city is paid for: free by scan, activation code, money, or an activity. */
public class HomepagePaymentModel {
    private int unlockType;
    private int activityId;
    private int activityType;
    private boolean freeByScan;
    private boolean payActivationCode;
    private boolean payMoney;
    private int normalPriceType;
    private int discountPriceType;
    /**
     * normalPrice is a double while discountPrice is a string, so a caller must parse the discount
     * itself before comparing the two.
     */
    private double normalPrice;
    private String discountPrice;
    /**
     * Both times stay the strings as sent; nothing here parses or compares them.
     */
    private String sysTime;
    private String endTime;

    public int getUnlockType() {
        return unlockType;
    }

    public int getActivityId() {
        return activityId;
    }

    public int getActivityType() {
        return activityType;
    }

    public boolean isFreeByScan() {
        return freeByScan;
    }

    public boolean isPayActivationCode() {
        return payActivationCode;
    }

    public boolean isPayMoney() {
        return payMoney;
    }

    public int getNormalPriceType() {
        return normalPriceType;
    }

    public int getDiscountPriceType() {
        return discountPriceType;
    }

    public double getNormalPrice() {
        return normalPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getSysTime() {
        return sysTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
