package com.syviria.oldapp.dreambook.activity;

/** The 优惠券说明 page in its plain form (see MePageActivity). */
public class X5CouponIntroduceWebActivity extends MePageActivity {
}
