/*
 * Stand-in for the app's Alipay wrapper around the Alipay SDK, which no registry serves: billing
 * stays in force, so every payment answers unpaid (onPayFailed), off the main thread as the
 * SDK's pay task does.
 */
package com.alipay;

import android.app.Activity;

public class AliPay {
    private PaySucceedCallBack mCallBack;

    public AliPay(Activity activity) {
    }

    public void setPaySucceedCallBack(PaySucceedCallBack callBack) {
        mCallBack = callBack;
    }

    /** Pays the signed order: the payment is never made. */
    public void pay(String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onPayFailed();
                }
            }
        }).start();
    }

    public interface PaySucceedCallBack {
        void onPaySucceed();

        void onPayFailed();
    }
}
