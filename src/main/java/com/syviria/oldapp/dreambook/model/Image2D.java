package com.syviria.oldapp.dreambook.model;

/** A 2D image action of a book event. */
public class Image2D extends BaseAction {
    private String mPath;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }
}
