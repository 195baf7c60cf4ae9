/*
 * Shows an ongoing notification for read-through playback. Its custom layout holds the book name,
 * an icon, a play/pause button and a close button, and the class also pauses and resumes playback
 * around incoming calls. The constructor posts the notification and registers a call-state
 * listener. The buttons and the listener never touch playback directly; they broadcast
 * ACTION_PLAY_PAUSE or ACTION_STOP for a receiver elsewhere. setPlayPauseView swaps the button
 * image by re-posting the same notification id, and cancelNotification both removes the
 * notification and unregisters the listener.
 */
package com.syviria.oldapp.dreambook.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.ReadThroughActivity;

public class ReadThroughPlayBack {
    public static final String ACTION_PLAY_PAUSE = "com.syviria.oldapp.dreambook.musicplayer.action.PLAY_PAUSE";
    public static final String ACTION_STOP = "com.syviria.oldapp.dreambook.musicplayer.action.STOP";
    public static final String FROM_INTENT = "fromIntent";

    private Notification mNotification = null;
    private NotificationManager mNotificationManager;
    /**
     * One fixed id is used for every notify and cancel, so each update replaces the single
     * playback notification.
     */
    private int mNotificationId = 123;

    private ReadThroughActivity mActivity;
    private RemoteViews mRemoteViews;

    private PhoneStateReceive mPhoneStateReceive = null;

    /**
     * Starts true so that the state report delivered right after listener registration is ignored
     * instead of being treated as a call ending.
     */
    private boolean mIsFirstCall = true;

    /**
     * Set when a ringing call paused playback, so only that pause is resumed when the call ends.
     */
    private boolean mPausedByCall = false;

    /**
     * The notification manager must be assigned before setUpAsForeground runs, because that method
     * posts through it.
     */
    public ReadThroughPlayBack(ReadThroughActivity readThroughActivity, String bookName) {
        mActivity = readThroughActivity;
        mIsFirstCall = true;
        mNotificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        mPhoneStateReceive = new PhoneStateReceive();
        setUpAsForeground(mActivity.getString(R.string.app_name), bookName);
        TelephonyManager phoneManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        phoneManager.listen(mPhoneStateReceive, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Nulling the listener after unregistering makes a second call skip the telephony step. The
     * RemoteViews are kept, so calling setPlayPauseView afterwards would post the notification
     * again.
     */
    public void cancelNotification() {
        if (mNotificationManager != null)
            mNotificationManager.cancel(mNotificationId);
        if (mActivity != null && mPhoneStateReceive != null) {
            TelephonyManager phoneManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            phoneManager.listen(mPhoneStateReceive, PhoneStateListener.LISTEN_NONE);
            mPhoneStateReceive = null;
        }
    }

    /**
     * Edits the shared RemoteViews and re-posts them under the same id so the shown notification
     * picks up the new image; it does nothing before the views exist.
     */
    public void setPlayPauseView(boolean playing) {
        if (mRemoteViews == null) {
            return;
        }
        if (playing) {
            mRemoteViews.setImageViewResource(R.id.iv_play_pause, R.drawable.select_pause_icon);
        } else {
            mRemoteViews.setImageViewResource(R.id.iv_play_pause, R.drawable.select_player_icon);
        }
        mNotificationManager.notify(mNotificationId, mNotification);
    }


    /**
     * The FROM_INTENT extra of 1 sets these call-driven broadcasts apart from the notification
     * button's broadcast, which carries no extras.
     */
    private void sendPlayPauseMessage() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAY_PAUSE);
        intent.putExtra(FROM_INTENT, 1);
        mActivity.sendBroadcast(intent);
    }

    private void setUpAsForeground(String text, String bookName) {
        // Tapping the notification body opens ReadThroughActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(mActivity.getApplicationContext(), 0,
                new Intent(mActivity.getApplicationContext(), ReadThroughActivity.class),
                0);
        mNotification = new Notification.Builder(mActivity.getApplicationContext()).getNotification();
        mNotification.tickerText = text;
        mNotification.icon = R.drawable.ic_stat_playing;
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        /**
         * 通知栏的布局
         */
        mRemoteViews = new RemoteViews(mActivity.getPackageName(), R.layout.player_service_layout);
        mNotification.contentView = mRemoteViews;
        /**
         * 理论上Android 4.1以前的系统这个没用
         */
        if (Build.VERSION.SDK_INT >= 16) {
            mNotification.bigContentView = mRemoteViews; //通过RemoteViews设置自定义布局
        }
        if (!TextUtils.isEmpty(bookName)) {
            mRemoteViews.setTextViewText(R.id.tv_book_name, bookName);
        }
        Bitmap shareBitmap = mActivity.getShareBitmap();
        if (shareBitmap != null) {
            mRemoteViews.setImageViewBitmap(R.id.iv_icon, shareBitmap);
        }
        mRemoteViews.setOnClickPendingIntent(R.id.iv_play_pause, getPlayPauseIntent());
        mRemoteViews.setOnClickPendingIntent(R.id.iv_cancel, getStopIntent());
        mNotification.contentIntent = pendingIntent;
        mNotificationManager.notify(mNotificationId, mNotification);
    }


    /**
     * The play/pause and stop PendingIntents share request code 0 but differ by action, so the
     * system keeps them as separate intents.
     */
    private PendingIntent getPlayPauseIntent() {
        Intent intent = new Intent(ACTION_PLAY_PAUSE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, 0, intent, 0);
        return pendingIntent;
    }

    private PendingIntent getStopIntent() {
        Intent intent = new Intent(ACTION_STOP);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, 0, intent, 0);
        return pendingIntent;
    }

    private class PhoneStateReceive extends PhoneStateListener {
        private long mCurrentTime = 0;

        @Override
        public void onCallStateChanged(int i, String s) {
            long currentTime = System.currentTimeMillis();
            // A report arriving within 200 ms of the last handled one is dropped. If a report is
            // handled at 1000 ms, one at 1150 is ignored and one at 1250 is handled, because only
            // handled reports move mCurrentTime.
            if (currentTime - mCurrentTime < 200) {
                return;
            }
            mCurrentTime = currentTime;
            switch (i) {
                // After the first report, idle means a call ended, and toggling resumes playback
                // that the call paused.
                case TelephonyManager.CALL_STATE_IDLE: {
                    if (mIsFirstCall) {
                        mIsFirstCall = false;
                    } else if (mPausedByCall) {
                        mPausedByCall = false;
                        sendPlayPauseMessage();
                    }
                    break;
                }
                // Ringing toggles playback and records that the call caused the pause, so the next
                // idle toggles back once and then clears the mark.
                case TelephonyManager.CALL_STATE_RINGING: {
                    mPausedByCall = true;
                    sendPlayPauseMessage();
                    break;
                }
                default:
                    break;
            }
            super.onCallStateChanged(i, s);
        }
    }
}
