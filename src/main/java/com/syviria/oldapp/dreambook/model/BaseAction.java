package com.syviria.oldapp.dreambook.model;

import android.content.Context;
import android.util.Log;

/** An action of a book event (audio, scene...), answered in the context that reads the book. */
public class BaseAction {
    protected Context mContext;
    private String mID;

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void responseEvent() {
    }

    public void noResponseEvent() {
    }

    public void print() {
        Log.v("DreamBook", "mID:" + mID);
    }
}
