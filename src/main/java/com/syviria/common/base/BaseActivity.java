/*
 * Base activity for MVP screens that fixes the order of setup in onCreate: layout, view binding,
 * presenter, then the subclass's data loading. onStart and onDestroy forward to the presenter when
 * there is one, and the bindings are released on destroy.
 */
package com.syviria.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.syviria.common.base.delegate.IBaseActivity;
import com.syviria.common.base.delegate.IPresenter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** MVP activity: the layout, its ButterKnife bindings, the presenter, then initData. */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements IBaseActivity<P> {
    protected Context context;
    protected P mPresenter;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that initView, obtainPresenter and initData can all use it.
        context = this;
        setContentView(initView(savedInstanceState));
        // Must follow setContentView, since binding looks the views up in the layout just set.
        mUnbinder = ButterKnife.bind(this);
        // Done before initData so the subclass can already use mPresenter there.
        setPresenter(obtainPresenter());
        initData(savedInstanceState);
    }

    @Override
    public void setPresenter(@Nullable P p) {
        mPresenter = p;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null is allowed because setPresenter takes a @Nullable value.
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mUnbinder.unbind();
    }
}
