package com.syviria.oldapp.dreambook.activity;

import com.syviria.oldapp.dreambook.constant.URLS;

/** The 优惠券说明 page: the server's page of the coupon rules (see MePageActivity). */
public class X5CouponIntroduceWebActivity extends MePageActivity {

    @Override
    protected String pageUrl() {
        return URLS.COUPON_INTRODUCE;
    }
}
