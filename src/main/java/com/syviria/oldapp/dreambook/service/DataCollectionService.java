/*
 * Runs one-off commands sent by intent. startDataCollectionService puts an int action extra on the
 * intent and starts the service. onStartCommand reads that extra and either has
 * ConnectServerFacade collect book duration data, or shows a StatusToast built from the intent's
 * text and status extras. The StatusToast is created on first use and reused for later commands;
 * onBind returns null, so the service cannot be bound.
 */
package com.syviria.oldapp.dreambook.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.syviria.oldapp.dreambook.util.StatusToast;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;

/**
 * 数据收集Service
 */

public class DataCollectionService extends Service {
    public static final String ACTION = "action";

    //绘本阅读时长
    public static final int ACTION_BOOK_READ_TIME = 0;

    //状态提示Toast
    public static final int ACTION_STATUS_TOAST = 1;
    public static final String EXTARS_TOAST_CONTENT = "toast_content";
    public static final String STATUS = "status";

    /**
     * 绘本阅读时长和状态(例如网络异常等)Toast提示
     *
     * @param context
     * @param action
     */
    public static void startDataCollectionService(Context context, int action) {
        // Only the action extra is set here, so an ACTION_STATUS_TOAST started through this helper
        // has no toast content, and showStatusToast returns without showing anything.
        Intent intent = new Intent(context, DataCollectionService.class);
        intent.putExtra(ACTION, action);
        context.startService(intent);
    }


    private StatusToast mStatusToast;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A missing extra reads as ACTION_BOOK_READ_TIME. Any value other than 0 or 1 matches no
        // case and does nothing.
        int action = intent.getIntExtra(ACTION, ACTION_BOOK_READ_TIME);
        switch (action) {
            case ACTION_BOOK_READ_TIME:
                onBookReadTime();
                break;
            case ACTION_STATUS_TOAST:
                showStatusToast(intent);
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 上传绘本阅读时长
     */
    private void onBookReadTime() {
        ConnectServerFacade.getInstance().collectBookDurationData(DataCollectionService.this);
    }


    /**
     * 显示Toast提示(状态显示如异常等,不适用于普通提示)
     *
     * @param intent
     */
    private void showStatusToast(Intent intent) {
        String content = intent.getStringExtra(EXTARS_TOAST_CONTENT);
        // Status defaults to 1 when the extra is absent. A null or empty content string ends the
        // call before any toast is made.
        int status = intent.getIntExtra(STATUS, 1);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mStatusToast == null) {
            mStatusToast = new StatusToast();
        }
        mStatusToast.show(DataCollectionService.this, content, status);
    }


}
