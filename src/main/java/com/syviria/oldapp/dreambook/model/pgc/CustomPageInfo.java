/*
 * Holds one custom page: its button list, the id of the user who edited it, a number, a marker
 * UUID, a page index, a url and the flag set by setUgc. Plain getters and setters read and replace
 * each field with no checks.
 */
package com.syviria.oldapp.dreambook.model.pgc;

import java.util.ArrayList;
import java.util.List;

public class CustomPageInfo {
    private List<CustomButtonInfo> customBtnArray = new ArrayList<>();
    /**
     * Starts as the string "0" rather than null, so an instance that never gets an editor id still
     * returns a non-null value.
     */
    private String editUserId = "0";
    private int num;
    private String markerUUID;
    private String pageIndex;
    private String url;
    private boolean isUgc;

    public String getMarkerUUID() {
        return markerUUID;
    }

    public void setMarkerUUID(String markerUUID) {
        this.markerUUID = markerUUID;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<CustomButtonInfo> getCustomBtnArray() {
        return customBtnArray;
    }

    public void setCustomBtnArray(List<CustomButtonInfo> customBtnArray) {
        this.customBtnArray = customBtnArray;
    }

    public String getEditUserId() {
        return editUserId;
    }

    public void setEditUserId(String editUserId) {
        this.editUserId = editUserId;
    }

    public boolean isUgc() {
        return isUgc;
    }

    public void setUgc(boolean ugc) {
        isUgc = ugc;
    }
}
