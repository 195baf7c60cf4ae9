package com.syviria.oldapp.dreambook.activity;

/** The 兑换优惠券 page in its plain form (see MePageActivity). */
public class ExchangeCouponsActivity extends MePageActivity {
}
