package com.syviria.oldapp.dreambook.model;

/** What an AR camera reader does when the host switches it on, tracks a page or shows its head. */
public interface IOnLineListener {
    void initOnLineView();

    void setOnLineViewEnable(boolean enable);

    void setOnLineTrackState(boolean tracked);

    void setARHeadView();
}
