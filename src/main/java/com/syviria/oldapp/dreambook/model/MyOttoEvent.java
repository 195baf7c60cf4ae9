package com.syviria.oldapp.dreambook.model;

/** Posted on MyOttoBus when a sign-in finished elsewhere; success asks the me screen to refresh. */
public class MyOttoEvent {
    private final boolean mSuccess;

    public MyOttoEvent(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
