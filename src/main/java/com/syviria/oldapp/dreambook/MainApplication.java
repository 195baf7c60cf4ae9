package com.syviria.oldapp.dreambook;

import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.model.User;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.syviria.common.base.BaseApplication;
import com.syviria.oldapp.dreambook.listen.AppRunningStatusCallbacks;
import com.syviria.oldapp.dreambook.manager.PicassoManager;
import com.syviria.oldapp.dreambook.manager.PurchaseLogsManager;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.report.util.OneMinuteUtil.OneMinuteBehaviorManager;

import net.tsz.afinal.FinalBitmap;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MainApplication extends BaseApplication {
    private static final String TAG = "MainApplication";
    /** The route root that arouter-compiler writes for this module (AROUTER_MODULE_NAME app). */
    private static final String AROUTER_ROOT = "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi";
    private static final String ROUTE_ROOT = "com.alibaba.android.arouter.routes.ARouter$$Root$$app";
    private static final String KEY_UUID = ".device_uuid";
    private static Handler sHandler;
    private static long sMainTid;
    private FinalBitmap mFinalBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        sHandler = new Handler(Looper.getMainLooper());
        sMainTid = Thread.currentThread().getId();
        registerRoutes();
        PurchaseLogsManager.init(this);
        registerActivityLifecycleCallbacks(new AppRunningStatusCallbacks());
        initOneMinuteBehavior(OneMinuteBehaviorManager.getInstance());
        initPicasso();
    }

    /** PicassoManager's disk cache for book pictures; Picasso keeps one instance per process. */
    private void initPicasso() {
        try {
            PicassoManager.getInstance().setImageCache(this);
        } catch (IllegalStateException e) {
            Log.i(TAG, "Picasso is set up already");
        }
    }

    /**
     * ARouter looks for its generated route classes in the APK's dex files; the groups that
     * arouter-compiler wrote for this module are handed to it here, so that every
     * build(path).navigation() reaches its class wherever no dex file is read. ARouter's own group
     * (its interceptor service) is handed on too, and ARouter's after-init step, which looks that
     * service up, is run again once it can be found.
     */
    private void registerRoutes() {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        try {
            ((IRouteRoot) Class.forName(AROUTER_ROOT).getConstructor().newInstance()).loadInto(groups);
            ((IRouteRoot) Class.forName(ROUTE_ROOT).getConstructor().newInstance()).loadInto(groups);
            // By the group's name: addRouteGroup refuses a group whose name has capitals
            // ("oldApp"), as arouter-compiler writes it in lower case into each route.
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
            }
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no routes");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application getApplication() {
        return INSTANCE;
    }

    public static Handler getHandler() {
        return sHandler;
    }

    public static long getMainTid() {
        return sMainTid;
    }

    /** The kind of the signed-in account (user type 5 the university's, 6 related to it); normal otherwise. */
    public MXRConstant.ACCOUNT2_TYPE getAccountType() {
        User user = MXRDBManager.getInstance(this).getUserIfExist();
        int type = user == null ? 0 : user.getAccountType();
        return type == 5 ? MXRConstant.ACCOUNT2_TYPE.ECNU_ACCOUNT : type == 6 ? MXRConstant.ACCOUNT2_TYPE.ECNU_RELATE_ACCOUNT
                : MXRConstant.ACCOUNT2_TYPE.NORMAL_ACCOUNT;
    }

    public FinalBitmap getFinalBitmap() {
        if (mFinalBitmap == null) {
            mFinalBitmap = FinalBitmap.create(this);
        }
        return mFinalBitmap;
    }

    /** This install's own id, made once and kept. */
    public String getUUID() {
        String uuid = PreferenceKit.getString(this, KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().toUpperCase();
            PreferenceKit.putString(this, KEY_UUID, uuid);
        }
        return uuid;
    }
}
