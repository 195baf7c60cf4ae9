package com.syviria.oldapp.dreambook.model;

import java.util.HashMap;
import java.util.LinkedHashMap;

/** The buttons of one page, by button id, in the order they were added. */
public class JSONMarker {
    private final HashMap<String, Button3D> mButton3Ds = new LinkedHashMap<>();

    public void pushButton3D(Button3D button3D) {
        mButton3Ds.put(button3D.getID(), button3D);
    }

    public HashMap<String, Button3D> getButton3Ds() {
        return mButton3Ds;
    }
}
