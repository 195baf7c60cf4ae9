/*
 * Serializable coupon record made of plain fields and accessors, with no logic of its own. Each of
 * the two filling constructors sets a different subset of fields. Every field left out keeps the
 * Java default of 0 or null until a setter changes it.
 */
package com.syviria.oldapp.dreambook.model;

import java.io.Serializable;

public class CouponModel implements Serializable {

    private String name;
    private int type;
    /**
     * A single int id, kept separate from the zoneIds string; neither constructor fills zoneIds.
     */
    private int zoneId;
    private int totalNum;
    private int coinType;
    private int coinNum;
    private int sort;
    private int conditionNum;
    /**
     * effectiveType and effectiveDays are set only through setters; no constructor touches them.
     */
    private int effectiveType;
    private int effectiveDays;
    /**
     * Dates are held as strings and never parsed here, so their format is whatever the caller
     * supplies.
     */
    private String effectiveStartDate;
    private String effectiveEndDate;
    private String desc;
    private int status;
    /**
     * id and couponId are separate fields: the constructors fill id only, and couponId changes
     * only through setCouponId.
     */
    private int id;
    private int couponWay;// 优惠券获取渠道
    private int isGet;
    private int couponId;
    private String zoneIds;
    private String createDate;


    /**
     * Leaves every field at 0 or null so the object can be filled through setters alone.
     */
    public CouponModel() {

    }

    /**
     * Sets six fields and leaves the rest at their defaults. For example, new CouponModel(1, 2,
     * 50, start, end, desc) returns null from getName() and 0 from getType().
     */
    public CouponModel(int id, int couponWay, int coinNum, String effectiveStartDate, String effectiveEndDate, String desc) {
        this.id = id;
        this.couponWay = couponWay;
        this.coinNum = coinNum;
        this.effectiveStartDate = effectiveStartDate;
        this.effectiveEndDate = effectiveEndDate;
        this.desc = desc;
    }

    /**
     * Sets thirteen fields. conditionNum, effectiveType, effectiveDays, isGet, couponId, zoneIds
     * and createDate keep their defaults.
     */
    public CouponModel(int id, int couponWay, String name, int type,
                       int zoneId, int totalNum, int coinType, int coinNum,
                       int sort, String effectiveStartDate, String effectiveEndDate,
                       String desc, int status) {
        // Invokes Object's constructor explicitly, which adds nothing beyond the implicit call.
        super();
        this.id = id;
        this.couponWay = couponWay;
        this.name = name;
        this.type = type;
        this.zoneId = zoneId;
        this.totalNum = totalNum;
        this.coinType = coinType;
        this.coinNum = coinNum;
        this.sort = sort;
        this.effectiveStartDate = effectiveStartDate;
        this.effectiveEndDate = effectiveEndDate;
        this.desc = desc;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getCoinType() {
        return coinType;
    }

    public void setCoinType(int coinType) {
        this.coinType = coinType;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(String effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public String getEffectiveEndDate() {
        return effectiveEndDate;
    }

    public void setEffectiveEndDate(String effectiveEndDate) {
        this.effectiveEndDate = effectiveEndDate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCouponWay() {
        return couponWay;
    }

    public void setCouponWay(int couponWay) {
        this.couponWay = couponWay;
    }

    public String getZoneIds() {
        return zoneIds;
    }

    public void setZoneIds(String zoneIds) {
        this.zoneIds = zoneIds;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getConditionNum() {
        return conditionNum;
    }

    public void setConditionNum(int conditionNum) {
        this.conditionNum = conditionNum;
    }

    public int getIsGet() {
        return isGet;
    }

    public void setIsGet(int isGet) {
        this.isGet = isGet;
    }

    public int getEffectiveDays() {
        return effectiveDays;
    }

    public void setEffectiveDays(int effectiveDays) {
        this.effectiveDays = effectiveDays;
    }

    public int getEffectiveType() {
        return effectiveType;
    }

    public void setEffectiveType(int effectiveType) {
        this.effectiveType = effectiveType;
    }
}
