package com.syviria.bookhome.networkinterface.response;

/** A word of the book city's link ticker; position tells what its content opens. */
public class HomeWordLinkModel {
    private String name;
    private int position;
    private String positionContent;

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getPositionContent() {
        return positionContent;
    }
}
