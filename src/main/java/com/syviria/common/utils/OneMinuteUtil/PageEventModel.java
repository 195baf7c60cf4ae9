package com.syviria.common.utils.OneMinuteUtil;

/** A page that the user stayed on, for the behaviour report. */
public class PageEventModel {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
