/*
 * Holds the three lists the VIP home page shows: recharge links, books and zones. VipPresenter
 * fills one shared instance in place, and the adapter reads it. Each list stays null until its
 * setter runs.
 */
package com.syviria.user.model.entity;

import java.util.List;

public class VipHomePage {
    private List<VipLink> vipLinkList;
    private List<VipBook> vipBookList;
    private List<VipZone> vipZoneList;

    public List<VipLink> getVipLinkList() {
        return vipLinkList;
    }

    public void setVipLinkList(List<VipLink> vipLinkList) {
        this.vipLinkList = vipLinkList;
    }

    public List<VipBook> getVipBookList() {
        return vipBookList;
    }

    public void setVipBookList(List<VipBook> vipBookList) {
        this.vipBookList = vipBookList;
    }

    public List<VipZone> getVipZoneList() {
        return vipZoneList;
    }

    public void setVipZoneList(List<VipZone> vipZoneList) {
        this.vipZoneList = vipZoneList;
    }
}
