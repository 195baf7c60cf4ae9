package com.syviria.oldapp.dreambook.fragment;

/** The reader of a normal book: the page, its buttons, the thumbnails and the add-content panel. */
public class NormalBookOffLineReadFragment extends OwnReadFragment {

    /** The explore (360 scene) view: this reader has none. */
    public void setExploreViewEnabled(boolean enabled) {
    }
}
