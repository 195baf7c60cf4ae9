package com.syviria.oldapp.dreambook.model;

/** The data region of a marker: its rectangle on the page image. */
public class Region {
    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;

    public Region(int x, int y, int width, int height) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }
}
