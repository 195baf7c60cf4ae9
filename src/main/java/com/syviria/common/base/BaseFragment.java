/*
 * Base fragment for MVP screens. onAttach stores the host context, onCreateView inflates
 * initView's layout and binds it, and onViewCreated builds the presenter and then calls initData.
 * The presenter's onDestroy runs in onDestroyView, so its life follows the fragment's view rather
 * than the fragment.
 */
package com.syviria.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syviria.common.base.delegate.IPresenter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** MVP fragment: the layout of initView(), its ButterKnife bindings, the presenter, then initData. */
public abstract class BaseFragment<P extends IPresenter> extends Fragment {
    /** The host activity. */
    protected Context context;
    protected P mPresenter;
    private Unbinder mUnbinder;

    @LayoutRes
    public abstract int initView();

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Nullable
    public abstract P obtainPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here, before onCreateView, so initView, obtainPresenter and initData can use it.
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(initView(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is obtained each time the view is created, so a view rebuilt from the
        // back stack gets a fresh one.
        mPresenter = obtainPresenter();
        initData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            // The presenter is destroyed with the view; after that, mPresenter still points at it
            // until the next onViewCreated replaces it.
            mPresenter.onDestroy();
        }
        mUnbinder.unbind();
    }
}
