package com.syviria.bookhome.networkinterface.response;

/** One cell of a classification group: a category, template or press. */
public class BookSmallClassifyModel {
    private int itemId;
    private String name;
    private String icon;

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
