package com.syviria.oldapp.dreambook.model;

/** An audio action: a sound file of the book, played by the reader host. */
public class Audio extends BaseAction {
    private String mPath;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }
}
