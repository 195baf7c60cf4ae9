package com.syviria.bookhome.networkinterface.response;

/** Whether the golden-egg activity is on now. */
public class SwingEggModel {
    private boolean activity;
    private String url;
}
