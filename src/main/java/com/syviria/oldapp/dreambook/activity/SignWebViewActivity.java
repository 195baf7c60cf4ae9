package com.syviria.oldapp.dreambook.activity;

/** The 签到活动 page in its plain form (see MePageActivity). */
public class SignWebViewActivity extends MePageActivity {
}
