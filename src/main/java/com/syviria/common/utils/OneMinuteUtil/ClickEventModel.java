package com.syviria.common.utils.OneMinuteUtil;

/** A click on a page, for the behaviour report. */
public class ClickEventModel {
    private String name;
    private String startTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
