/*
 * ObjectBox entity holding a session URL, its content and a timestamp, keyed by a long id. The
 * three-argument constructor leaves mid at 0, which ObjectBox treats as new, so the first put
 * inserts a row and MissionCursor writes the assigned id back.
 */
package com.syviria.common.database;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

@Entity
public class Mission {
    @Id
    private long mid;

    @Unique
    private String sessionUrl;

    private String sessionContent;

    private long timeStamp;



    public Mission() {
    }


    public Mission(String sessionUrl,
                   String sessionContent, long timeStamp) {
        this.sessionUrl = sessionUrl;
        this.sessionContent = sessionContent;
        this.timeStamp = timeStamp;
    }

    public long getMid() {
        return this.mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public String getSessionUrl() {
        return this.sessionUrl;
    }

    public void setSessionUrl(String sessionUrl) {
        this.sessionUrl = sessionUrl;
    }

    public String getSessionContent() {
        return this.sessionContent;
    }

    public void setSessionContent(String sessionContent) {
        this.sessionContent = sessionContent;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
