/*
 * Passes its context to BasePresenter and holds no request logic of its own, and checkShaking has
 * an empty body.
 */
package com.syviria.bookhome.present;

import android.content.Context;

import com.syviria.common.base.BasePresenter;

/**
 * 书城接口处理--页面渲染
 */
public class BookCityPresenter extends BasePresenter {

    /**
     * 构造参数
     **/
    public BookCityPresenter(Context context) {
        super(context);
    }

    private int ACTIVITY_EGG_ING = 0;

    public void checkShaking(){
    }

}
