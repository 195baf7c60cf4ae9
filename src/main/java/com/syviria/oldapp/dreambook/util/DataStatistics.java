/*
 * Records usage events by writing each one to the debug log under one tag. Callers get the single
 * instance from getInstance and call the method named after the event. Every such method passes a
 * fixed name to event. statisticsUGCClick also appends its four arguments.
 */
package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.util.Log;

/** The app's own usage statistics: each event the user causes is logged under its name. */
public class DataStatistics {
    /**
     * The logcat tag every event is written under, so all events can be filtered together.
     */
    private static final String TAG = "DataStatistics";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DataStatistics sInstance;

    /**
     * Synchronized so two threads asking first at the same moment cannot create two instances. The
     * context argument plays no part in building the instance.
     */
    public static synchronized DataStatistics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataStatistics();
        }
        return sInstance;
    }

    /**
     * The single place events are written, at debug level. Each event is one log line holding only
     * the given text.
     */
    private void event(String name) {
        Log.d(TAG, name);
    }

    /**
     * The logged text is a literal copy of the method name, as in every method below. Renaming a
     * method leaves the logged event unchanged unless its string is edited too.
     */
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

    /**
     * Joins the four values with single spaces after the event name. ("g1", "3", "video", "u9")
     * logs "statisticsUGCClick g1 3 video u9". A null argument appears as the text "null" through
     * string concatenation.
     */
    public void statisticsUGCClick(String guid, String page, String type, String userId) {
        event("statisticsUGCClick " + guid + " " + page + " " + type + " " + userId);
    }

    public void MyMeun_EditMyInfo_Click() {
        event("MyMeun_EditMyInfo_Click");
    }

    public void bookMyQrcodeClick() {
        event("bookMyQrcodeClick");
    }

    public void buyMXB() {
        event("buyMXB");
    }

    public void buyMXZ() {
        event("buyMXZ");
    }

    public void changeUserHeadImage() {
        event("changeUserHeadImage");
    }

    public void clickMyCheckIn() {
        event("clickMyCheckIn");
    }

    public void myComment() {
        event("myComment");
    }

    public void myDiyBook() {
        event("myDiyBook");
    }

    public void myLevel() {
        event("myLevel");
    }

    public void myMessage() {
        event("myMessage");
    }

    public void mySetting() {
        event("mySetting");
    }

    public void myTask() {
        event("myTask");
    }

    public void myYouHuiJuan() {
        event("myYouHuiJuan");
    }

    public void rankClick() {
        event("rankClick");
    }

    public void goBuyEntityBook() {
        event("goBuyEntityBook");
    }

    public void showPublisherDetailInfo() {
        event("showPublisherDetailInfo");
    }

    public void collectBook() {
        event("collectBook");
    }

    public void book_comment() {
        event("book_comment");
    }

    public void detailCommentBtn() {
        event("detailCommentBtn");
    }

    public void book_AllComments() {
        event("book_AllComments");
    }

    public void guide_to_topic() {
        event("guide_to_topic");
    }

    public void detailQuestionBtn() {
        event("detailQuestionBtn");
    }

    public void detailGuideBtn() {
        event("detailGuideBtn");
    }

    public void detailRBookDownBtn() {
        event("detailRBookDownBtn");
    }

    public void book_page_pressDownload() {
        event("book_page_pressDownload");
    }

    public void book_page_pressChange() {
        event("book_page_pressChange");
    }

    public void detailRBookChangeBtn() {
        event("detailRBookChangeBtn");
    }

    public void detailReBookCoverClick() {
        event("detailReBookCoverClick");
    }

    public void book_detail() {
        event("book_detail");
    }

    public void detailReplyBtn() {
        event("detailReplyBtn");
    }

    public void detailLabelBtn() {
        event("detailLabelBtn");
    }

    public void detailDetailsBtn() {
        event("detailDetailsBtn");
    }

    public void book_tag() {
        event("book_tag");
    }

    public void bookStorePublishNameBtn() {
        event("bookStorePublishNameBtn");
    }

    public void pressContinueTakePhoto() {
        event("pressContinueTakePhoto");
    }

    public void pressTakePhotoShare() {
        event("pressTakePhotoShare");
    }

    public void pressRecordVideo() {
        event("pressRecordVideo");
    }
}
