/*
 * Keeps markers sorted by page index only while they are added through addCustomMarkerByOrder;
 * getCustomMarkers returns the live list, and adding through it can break that order.
 */
package com.syviria.oldapp.dreambook.model;

import java.util.ArrayList;
import java.util.List;

/** The pages added to a book, one CustomMarker per page index, kept in page order. */
public class CustomMarkers {
    private final List<CustomMarker> mCustomMarkers = new ArrayList<>();

    public int size() {
        return mCustomMarkers.size();
    }

    public CustomMarker getCustomMarkerByIndex(int index) {
        return mCustomMarkers.get(index);
    }

    public void remove(CustomMarker customMarker) {
        mCustomMarkers.remove(customMarker);
    }

    public List<CustomMarker> getCustomMarkers() {
        return mCustomMarkers;
    }

    public void addCustomMarkerByOrder(CustomMarker customMarker) {
        int i = 0;
        // The new marker goes after every marker with an equal or lower index, so equal pages keep
        // arrival order: with 1, 3, 3, 5 a new 3 lands at position 3, before the 5.
        while (i < mCustomMarkers.size() && mCustomMarkers.get(i).getPageIndex() <= customMarker.getPageIndex()) {
            i++;
        }
        mCustomMarkers.add(i, customMarker);
    }
}
