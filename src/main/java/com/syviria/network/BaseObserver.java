package com.syviria.network;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An answer of the app's Retrofit: subclasses take onNext; a failure is logged unless they take it. */
public abstract class BaseObserver<T> implements Observer<T> {
    private static final String TAG = "BaseObserver";
    private final Context mContext;

    public BaseObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
