package com.syviria.oldapp.dreambook.manager;

import com.squareup.otto.Bus;

/** The app's event bus for shelf and book changes (posted on the main thread). */
public class OttoBus extends Bus {
    private static OttoBus sInstance;

    public static synchronized OttoBus getInstance() {
        if (sInstance == null) {
            sInstance = new OttoBus();
        }
        return sInstance;
    }
}
