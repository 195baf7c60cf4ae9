/*
 * Contract for presenter-backed activities: a layout resource from initView, data setup in
 * initData, and an optional presenter to obtain or store.
 */
package com.syviria.common.base.delegate;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

/**
 * Activity 基类
 */
public interface IBaseActivity<P extends IPresenter> {

    @LayoutRes
    int initView(Bundle savedInstanceState);

    void initData(@Nullable Bundle savedInstanceState);

    @Nullable
    P obtainPresenter();

    void setPresenter(@Nullable P p);
}
