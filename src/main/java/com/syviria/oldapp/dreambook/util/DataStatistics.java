package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.util.Log;

/** The app's own usage statistics: each event the user causes is logged under its name. */
public class DataStatistics {
    private static final String TAG = "DataStatistics";
    private static DataStatistics sInstance;

    public static synchronized DataStatistics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataStatistics();
        }
        return sInstance;
    }

    private void event(String name) {
        Log.d(TAG, name);
    }

    public void pressBookshelfLastestReadingButton() {
        event("pressBookshelfLastestReadingButton");
    }

    public void pressBookshelfLikeButton() {
        event("pressBookshelfLikeButton");
    }

    public void Bookshelf_TopRightMenu_Click() {
        event("Bookshelf_TopRightMenu_Click");
    }

    public void pressEditButton() {
        event("pressEditButton");
    }

    public void pressRenewbooks() {
        event("pressRenewbooks");
    }

    public void myBuyHistroy() {
        event("myBuyHistroy");
    }

    public void pressDIYbookButton() {
        event("pressDIYbookButton");
    }

    public void pressUGC() {
        event("pressUGC");
    }

    public void pressUGCAddComment() {
        event("pressUGCAddComment");
    }

    public void pressUGCAddPage() {
        event("pressUGCAddPage");
    }

    public void pressUGCFaceRecrod() {
        event("pressUGCFaceRecrod");
    }

    public void pressFullScreen() {
        event("pressFullScreen");
    }

    public void ugcImage() {
        event("ugcImage");
    }

    public void ugcRecording() {
        event("ugcRecording");
    }

    public void ugcVideo() {
        event("ugcVideo");
    }

    public void ugcWeb() {
        event("ugcWeb");
    }

    public void statisticsUGCClick(String guid, String page, String type, String userId) {
        event("statisticsUGCClick " + guid + " " + page + " " + type + " " + userId);
    }
}
