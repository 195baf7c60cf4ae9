package com.syviria.oldapp.dreambook.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Helpers the whole app shares: sign-in state, toasts, network, times and images. */
public class MethodUtil {
    private static final long TOAST_TIME = 2000L;
    private static final String KEY_GO_SHELF = ".go2shelf_directly";
    private static final String KEY_SHARED_COUNT = ".shared_count";
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static MethodUtil sInstance;
    /** True until the first page of a book is shown in this run of the app. */
    private boolean mFirstInBookSession = true;

    public static synchronized MethodUtil getInstance() {
        if (sInstance == null) {
            sInstance = new MethodUtil();
        }
        return sInstance;
    }

    /** A user is signed in where the database holds a signed-in user. */
    public boolean isUserLogin(Context context) {
        return MXRDBManager.getInstance(context).getUserIfExist() != null;
    }

    /** Opens the sign-in screen; the result comes back to the activity with request code 1. */
    public void goLogin(Activity activity) {
        ARouter.getInstance().build("/oldApp/MobileQuickLoginActivity").withInt("type", 1).navigation(activity, 1);
    }

    public boolean checkNetwork(Context context) {
        return ConnectServerFacade.getInstance().checkNetwork(context) != null;
    }

    /** A small message dialog that closes itself after two seconds. */
    public Dialog showToast(Context context, String message) {
        return showToast(context, message, TOAST_TIME);
    }

    public Dialog showToast(Context context, String message, long delayTime) {
        final Dialog dialog = showToastNoSleep(context, message);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, delayTime);
        return dialog;
    }

    /** A small message dialog that stays until it is dismissed. */
    public Dialog showToastNoSleep(Context context, String message) {
        Dialog dialog = new Dialog(context);
        TextView text = new TextView(context);
        text.setPadding(40, 30, 40, 30);
        text.setText(message);
        dialog.setContentView(text);
        dialog.show();
        return dialog;
    }

    public void showCustomToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, 0 where it is not one. */
    public long date2TimeStamp(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** How long ago a time was: just now, minutes, hours, days, else its date. */
    public String dealTime(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** A message-centre time ("yyyy-MM-dd HH:mm:ss"): the hour today, else the day. */
    public String dealMessageCenterTime(String time) throws ParseException {
        Date date = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(time);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        if (day.format(date).equals(day.format(new Date()))) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return day.format(date);
    }

    /** A recording's seconds as mm:ss. */
    public String formatVideoTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The URL with its spaces and non-ASCII characters percent-encoded. */
    public String encode(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c > 127 || c == ' ') {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The device's system as the server's device registration takes it. */
    public String getDeviceMsg() {
        return "Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
    }

    public boolean getFirstInBookSession(Context context) {
        return mFirstInBookSession;
    }

    public void setFirstInBookSession(Context context, boolean first) {
        mFirstInBookSession = first;
    }

    /** Lets the next start open the bookshelf straight away. */
    public void enableGo2ShelfDirectly(Context context, boolean enable) {
        PreferenceKit.putBoolean(context, KEY_GO_SHELF, enable);
    }

    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public int getScreenPixelW(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Counts a share that came back from WeChat. */
    public void statisticsSharedCount(Context context) {
        PreferenceKit.putString(context, KEY_SHARED_COUNT,
                String.valueOf(Integer.parseInt(PreferenceKit.getString(context, KEY_SHARED_COUNT, "0")) + 1));
    }

    /** Hides the engine's watermark view, where there is one. */
    public void removeWatermark(Activity activity, View watermark, boolean remove) {
        if (watermark != null && remove) {
            watermark.setVisibility(View.GONE);
        }
    }
}
