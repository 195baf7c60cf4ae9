/*
 * Presenter contract with start and destroy callbacks, usable as a lifecycle observer.
 */
package com.syviria.common.base.delegate;

import android.arch.lifecycle.LifecycleObserver;

/**
 * presenter 基类
 */

public interface IPresenter extends LifecycleObserver {

    void onStart();

    void onDestroy();
}
