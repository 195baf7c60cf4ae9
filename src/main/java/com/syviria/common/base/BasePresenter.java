/*
 * Base presenter that keeps the context it was made with; its lifecycle hooks do nothing, so
 * subclasses override only what they need.
 */
package com.syviria.common.base;

import android.content.Context;

import com.syviria.common.base.delegate.IPresenter;

/** Presenter base: holds the screen's context. */
public class BasePresenter implements IPresenter {
    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }
}
