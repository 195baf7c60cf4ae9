/*
 * Carries one VIP payment result, whether the payment succeeded, as a plain settable flag.
 */
package com.syviria.oldapp.dreambook.model;

/**
 * VIP支付通知参数
 */

public class VipPayCallbackEvent {

    private boolean paySucceed;

    public boolean isPaySucceed() {
        return paySucceed;
    }

    public void setPaySucceed(boolean paySucceed) {
        this.paySucceed = paySucceed;
    }
}
