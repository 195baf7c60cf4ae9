/*
 * Downloads an APK and reports its progress in a custom notification. onStartCommand reads the url
 * and startActivity extras and starts the download through ARUtil, with this service as the
 * InitAPKInterface callback. It then builds a RemoteViews notification with a pause button and
 * posts it, in the foreground from Android O on. updateProgressBar, downloadFinished and
 * downloadFailed redraw or remove that notification, and the last two stop the service. A receiver
 * registered in onCreate and unregistered in onDestroy handles the pause broadcast by setting
 * mStopDownload, stopping mHttphandler and removing the notification.
 */
package com.syviria.oldapp.dreambook.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.MainManageActivity;
import com.syviria.oldapp.dreambook.activity.SearchActivity;
import com.syviria.oldapp.dreambook.activity.SettingActivity;
import com.syviria.oldapp.dreambook.model.InitAPKInterface;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;

import java.io.File;

import net.tsz.afinal.http.HttpHandler;

public class UpdateService extends Service implements InitAPKInterface {
    /**
     * The pause button's broadcast intent and the receiver's filter both use this string, so the
     * two must match for a pause to arrive.
     */
    private static final String ACTION_PAUSE = "com.syviria.oldapp.dreambook.update.pause";

    private NotificationManager mNotificationManager = null;
    private Notification mNotification = null;
    /**
     * notify, startForeground and cancel all use this one id, so every call acts on the same
     * notification.
     */
    private int mNotificationId = 1234;
    private int mProgress = 0;
    private RemoteViews mRemoteViews;
    private HttpHandler<File> mHttphandler;
    private String mUrl = null;
    /**
     * Picks the activity that a tap on the notification opens; see getPendingIntent.
     */
    private int mStartActivity = 0;

    private NotificationBroadcastReceiver mReceiver = null;
    /**
     * From pause until the next start this is true, so late progress or failure callbacks do not
     * bring the cancelled notification back.
     */
    private boolean mStopDownload = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        intiReceiver();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips the download and all notification setup.
        if (intent != null) {
            // A new start replaces mUrl and mHttphandler with the new download and ends a pause.
            mUrl = intent.getStringExtra("url");
            mStopDownload = false;
            mStartActivity = intent.getIntExtra("startActivity", 0);
            // The returned handler is kept so that the pause receiver and onDestroy can stop the
            // download.
            mHttphandler = ARUtil.getInstance().downloadAPK(mUrl, this);
            // 提示信息
            MethodUtil.getInstance().showCustomToast(this,
                    getString(R.string.downloading_msg),
                    2000);
            PendingIntent pendingIntent = getPendingIntent();
            Notification.Builder builder = new Notification.Builder(this)
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O on, a notification must name an existing channel. Creating
                // "UPDATE" again on a later start does not add a second channel.
                NotificationChannel channel = new NotificationChannel("UPDATE", "update", NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(channel);
                builder.setChannelId("UPDATE");
            }
            mNotification = builder.getNotification();
            mNotification.icon = android.R.drawable.stat_sys_download;
            mNotification.tickerText = getString(R.string.app_name) + getString(R.string.update);
            mNotification.when = System
                    .currentTimeMillis();
            mNotification.defaults = Notification.DEFAULT_LIGHTS;
            mRemoteViews = new RemoteViews(getPackageName(),
                    R.layout.service_update_version);
            PendingIntent btn_pause_pendingIntent = PendingIntent.getBroadcast(this, 1, new Intent(ACTION_PAUSE), PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.btn_pause, btn_pause_pendingIntent);
            // Assigning contentView puts the service_update_version layout, with its progress
            // text, bar and pause button, in place of the builder's empty title and text.
            mNotification.contentView = mRemoteViews;
            // Below O the notification is posted without foreground status, so from O on
            // stopForeground in the receiver is what takes it down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(mNotificationId, mNotification);
            } else {
                mNotificationManager.notify(mNotificationId, mNotification);
            }
        }
        return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void updateProgressBar(long countLength, long position) {
        if (!mStopDownload) {
            // Converts bytes to a truncated percentage. For example, position 512 of countLength
            // 2048 gives 0.25 * 100 = 25. If countLength is 0, float division gives NaN (cast to
            // 0) or Infinity (cast to Integer.MAX_VALUE).
            int current = (int) ((position * 1.0f / countLength) * 100);
            // Saved so that downloadFailed can redraw the bar at the last percentage reached.
            mProgress = current;
            mRemoteViews.setTextViewText(
                    R.id.tv_progress, getString(R.string.app_downloaded_progress, current));
            mRemoteViews.setProgressBar(R.id.pb_download, 100, current, false);
            mNotification.contentView = mRemoteViews;
            // Posting again with the same id replaces the notification, and setOnlyAlertOnce keeps
            // each update from alerting again.
            mNotificationManager.notify(mNotificationId, mNotification);
        }
    }

    @Override
    public void downloadFinished() {
        // stopSelf leads to onDestroy, which stops the handler and unregisters the receiver.
        mNotificationManager.cancel(mNotificationId);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mHttphandler is null if no non-null intent ever arrived; the catch swallows that and any
        // failure from stopping a download that has already ended.
        try {
            mHttphandler.stop();
        } catch (Exception e) {
            //do nothing
        }
        unregeisterReceiver();
    }

    @Override
    public void downloadFailed() {
        // The failure text is skipped after a pause, but the service stops either way.
        if (!mStopDownload) {
            mRemoteViews.setTextViewText(
                    R.id.tv_progress, getString(R.string.app_download_failed));
            mRemoteViews.setProgressBar(R.id.pb_download, 100, mProgress, false);
            mNotification.contentView = mRemoteViews;
            mNotificationManager.notify(mNotificationId, mNotification);
        }
        stopSelf();
    }

    /**
     * 跳转, 0 == 主页, 1 = 搜索页面,2 = 设置页面
     *
     * @return
     */
    private PendingIntent getPendingIntent() {
        // Any value other than 1 or 2, including 0 when the extra was missing, opens
        // MainManageActivity. All three use request code 0.
        if (mStartActivity == 1) {
            return PendingIntent.getActivity(this,
                    0, new Intent(this, SearchActivity.class), 0);
        } else if (mStartActivity == 2) {
            return PendingIntent.getActivity(this,
                    0, new Intent(this, SettingActivity.class), 0);
        } else {
            return PendingIntent.getActivity(this,
                    0, new Intent(this, MainManageActivity.class), 0);
        }
    }

    /**
     * Non-static so that it can read and change the service's fields and stop its download.
     */
    class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PAUSE.equals(action)) {
                mStopDownload = true;
                // Stops the download and takes down the notification, which from Android O on
                // belongs to the foreground; the service itself keeps running.
                mHttphandler.stop();
                stopForeground(true);
                mNotificationManager.cancel(mNotificationId);
            }
        }
    }

    private void intiReceiver() {
        mReceiver = new NotificationBroadcastReceiver();

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_PAUSE);
        // Registered on the application context, so unregeisterReceiver must unregister from that
        // same context.
        getApplicationContext().registerReceiver(mReceiver, myIntentFilter);
    }

    private void unregeisterReceiver() {
        // Checking for null and then clearing the field makes a second call do nothing.
        if (mReceiver != null) {
            getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

}
