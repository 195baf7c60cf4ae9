/*
 * Application base class that publishes itself through the static INSTANCE on startup and then
 * initialises ARouter with logging and debug mode on. A behaviour tracker can be supplied later
 * and is kept statically for subclasses.
 */
package com.syviria.common.base;

import android.app.Application;
import android.support.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.common.manages.OneMinuteBehaviorImp;

public class BaseApplication extends MultiDexApplication {

    public static Application INSTANCE;
    protected static OneMinuteBehaviorImp oneMinuteBehaviorManage;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before router init, so code run during or after init can use INSTANCE.
        INSTANCE = this;

        // 这两行必须写在init之前，否则这些配置在init过程中将无效
        ARouter.openLog();     // 打印日志
        ARouter.openDebug();   // 开启调试模式
        ARouter.init(this); // 尽可能早，推荐在Application中初始化

    }


    /**
     * Overwrites any earlier tracker; null is not rejected.
     */
    public void initOneMinuteBehavior(OneMinuteBehaviorImp oneMinuteBehaviorManage){
        BaseApplication.oneMinuteBehaviorManage = oneMinuteBehaviorManage;
    }


}
