/*
 * Presenter for the profile screen that only hands its context to BasePresenter.
 */
package com.syviria.user.presenter;

import android.content.Context;

import com.syviria.common.base.BasePresenter;

public class MyInfoPresenter extends BasePresenter {


    public MyInfoPresenter(Context context) {
        super(context);
    }
}
