/*
 * Holds one content item inside a home-page floor: text, icon, identifiers, a nested payment model
 * and several numeric codes, all exposed through plain getters and setters. Only isVipFlag adds
 * logic, turning the int flag into a boolean.
 */
package com.syviria.bookhome.networkinterface.response;

/**
 * 首页楼层单个内容项
 */
public class HomepageItemModel {

    /**
     * The Integer fields are boxed and start as null, so their getters can return null, and
     * unboxing one into an int throws a NullPointerException when it was never set.
     */
    private Integer itemActivationType;
    private String itemDesc;
    private String itemIcon;
    private String itemId ;
    private String itemKey;
    private String itemLockedPage;
    private String itemName;
    /**
     * Nested model that also stays null until setItemPaymentMode is called.
     */
    private HomepagePaymentModel itemPaymentMode;
    private Integer itemPrice;
    /**
     * Read count is kept as a String, so it must be parsed before any arithmetic.
     */
    private String itemReadTimes;
    private Integer itemStar;
    private Integer itemType;
    private Integer itemUnlockType;
    /**
     * Primitive int, unlike the boxed fields above, so it defaults to 0, which isVipFlag reports
     * as false.
     */
    private int vipFlag;

    public Integer getItemActivationType() {
        return itemActivationType;
    }

    public void setItemActivationType(Integer itemActivationType) {
        this.itemActivationType = itemActivationType;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getItemLockedPage() {
        return itemLockedPage;
    }

    public void setItemLockedPage(String itemLockedPage) {
        this.itemLockedPage = itemLockedPage;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public HomepagePaymentModel getItemPaymentMode() {
        return itemPaymentMode;
    }

    public void setItemPaymentMode(HomepagePaymentModel itemPaymentMode) {
        this.itemPaymentMode = itemPaymentMode;
    }

    public Integer getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(Integer itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemReadTimes() {
        return itemReadTimes;
    }

    public void setItemReadTimes(String itemReadTimes) {
        this.itemReadTimes = itemReadTimes;
    }

    public Integer getItemStar() {
        return itemStar;
    }

    public void setItemStar(Integer itemStar) {
        this.itemStar = itemStar;
    }

    public Integer getItemType() {
        return itemType;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public Integer getItemUnlockType() {
        return itemUnlockType;
    }

    public void setItemUnlockType(Integer itemUnlockType) {
        this.itemUnlockType = itemUnlockType;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * Any non-zero value counts as set: 1, 2 or -1 give true, while 0 gives false, as does a flag
     * that was never assigned.
     */
    public boolean isVipFlag(){
        return getVipFlag() != 0;
    }
}
