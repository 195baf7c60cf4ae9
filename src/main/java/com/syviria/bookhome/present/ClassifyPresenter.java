/*
 * Presenter with no behaviour of its own beyond handing its context to BasePresenter.
 */
package com.syviria.bookhome.present;

import android.content.Context;

import com.syviria.common.base.BasePresenter;

public class ClassifyPresenter extends BasePresenter {


    /** 构造方法 **/
    public ClassifyPresenter(Context context) {
        super(context);
    }

}
