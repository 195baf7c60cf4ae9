/*
 * Holds one marker's page data: a list of page info entries, a list of button entries, a page
 * index, a marker id and a count of added pages. Its copy() builds a new object with the same
 * field values, reading each one through its getter.
 */
package com.syviria.oldapp.dreambook.model.pgc;

import java.util.ArrayList;
import java.util.List;

public class CustomMarkerPage {
    /**
     * Both lists start empty, so their getters return non-null lists until a setter passes null.
     */
    private List<CustomPageInfo> customPageInfoArray = new ArrayList<>();
    private List<CustomButtonInfo> customBtnArray = new ArrayList<>();
    private String pageIndex;
    private String markerId;
    private int totalAddedPageNum;

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public int getTotalAddedPageNum() {
        return totalAddedPageNum;
    }

    public void setTotalAddedPageNum(int totalAddedPageNum) {
        this.totalAddedPageNum = totalAddedPageNum;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<CustomPageInfo> getCustomPageInfoArray() {
        return customPageInfoArray;
    }

    public void setCustomPageInfoArray(List<CustomPageInfo> customPageInfoArray) {
        this.customPageInfoArray = customPageInfoArray;
    }

    public List<CustomButtonInfo> getCustomBtnArray() {
        return customBtnArray;
    }

    public void setCustomBtnArray(List<CustomButtonInfo> customBtnArray) {
        this.customBtnArray = customBtnArray;
    }

    /**
     * Only the outer object is new. The two list fields get the same list references, so adding to
     * or removing from a list through the copy also changes the source's list.
     */
    public CustomMarkerPage copy() {
        CustomMarkerPage customMarkerPage = new CustomMarkerPage();
        customMarkerPage.setTotalAddedPageNum(this.getTotalAddedPageNum());
        customMarkerPage.setMarkerId(this.getMarkerId());
        customMarkerPage.setCustomPageInfoArray(this.getCustomPageInfoArray());
        customMarkerPage.setCustomBtnArray(this.getCustomBtnArray());
        customMarkerPage.setPageIndex(this.getPageIndex());
        return customMarkerPage;
    }
}
