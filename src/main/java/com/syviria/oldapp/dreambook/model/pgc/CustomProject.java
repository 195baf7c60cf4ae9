/*
 * Holds a project: CustomMarkerPage objects keyed by string in markerDic, plus a book guid, a
 * last-time string and a version number, each read and replaced through plain getters and setters.
 */
package com.syviria.oldapp.dreambook.model.pgc;

import java.util.HashMap;
import java.util.Map;

public class CustomProject {
    private Map<String, CustomMarkerPage> markerDic = new HashMap<>();
    private String bookGuid;
    private String lastTime;
    /**
     * Defaults to 1 until setVersion changes it, just as markerDic starts as an empty map.
     */
    private int version = 1;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Map<String, CustomMarkerPage> getMarkerDic() {
        return markerDic;
    }

    public void setMarkerDic(Map<String, CustomMarkerPage> markerDic) {
        this.markerDic = markerDic;
    }

    public String getBookGuid() {
        return bookGuid;
    }

    public void setBookGuid(String bookGuid) {
        this.bookGuid = bookGuid;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

}
