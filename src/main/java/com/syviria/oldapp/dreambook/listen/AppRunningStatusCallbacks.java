/*
 * Tracks activity lifecycles across the app. It keeps a shared list of live activity class names
 * and counts started-but-not-stopped activities to tell when the app returns from the background.
 * On that return it may start a reminder if the "click_home" preference was set. The list and the
 * counter are static, so every registered instance updates the same values.
 */
package com.syviria.oldapp.dreambook.listen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.syviria.oldapp.dreambook.activity.MainManageActivity;
import com.syviria.oldapp.dreambook.util.AppWork;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.PreferenceKit;

import java.util.ArrayList;
import java.util.List;

public class AppRunningStatusCallbacks implements Application.ActivityLifecycleCallbacks{

    /**
     * Holds simple class names, so two live instances of one activity appear twice; each destroy
     * removes one matching entry.
     */
    public static List<String> activityList = new ArrayList<String>();
    /**
     * Starts minus stops. A value of zero or less on a start means no activity was visible, which
     * is treated as a return to the foreground.
     */
    public static int foregroundCount = 0;
    /**
     * These two flags hold whether the most recently paused or resumed activity is
     * MainManageActivity.
     */
    private boolean mMainOnPaused = false;
    private boolean mMainOnResumed = false;

    //创建时
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.e("Activity-1-onCreated", activity.getClass().getSimpleName() + "----------------");
        activityList.add(activity.getClass().getSimpleName());
    }

    //恢复时
    @Override
    public void onActivityResumed(Activity activity) {
        mMainOnResumed = activity instanceof MainManageActivity;
        if (mMainOnPaused && mMainOnResumed) {
        }
    }

    //销毁时
    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e("Activity-1-onDestroyed", activity.getClass().getSimpleName() + "----------------");
        activityList.remove(activity.getClass().getSimpleName());
    }

    /**
     * 应该在runActivity.finish();activity时首先收到调用；
     */
    @Override
    public void onActivityPaused(Activity activity) {
        mMainOnPaused = activity instanceof MainManageActivity;
    }

    //开启时
    @Override
    public void onActivityStarted(Activity activity) {
        //如果运行前台运行的activity为0，则执行以下操作
        if (foregroundCount <= 0) {
            if (PreferenceKit.getBoolean(activity, "click_home", false)) {
                PreferenceKit.putBoolean(activity, "click_home", false);
                // Takes the simple name from toString, the text between the last dot and the @;
                // for example "com.a.FooActivity@1b2c" gives "FooActivity".
                String clazzName = activity.toString();
                int index = clazzName.lastIndexOf(".");
                int appIndex = clazzName.indexOf("@");
                String currentActivity = clazzName.substring(index + 1, appIndex);
                // The flag is cleared first, so one setting starts at most one reminder; these two
                // activities never start it.
                if (currentActivity.contains("DurationReminderActivity") || currentActivity.contains("PKExamActivity")) {
                } else {
                    AppWork.startRemind(activity);
                }
            }
            // Set on every return to the foreground, whether or not a reminder was started.
            PreferenceKit.putBoolean(activity, "is_voice", true);
        }
        foregroundCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        foregroundCount--;
        if (foregroundCount <= 0) {
            MXRDebug.print("从前台进入到后台");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
