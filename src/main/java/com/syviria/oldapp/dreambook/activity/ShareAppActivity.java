package com.syviria.oldapp.dreambook.activity;

/** The 分享应用 page in its plain form (see MePageActivity). */
public class ShareAppActivity extends MePageActivity {
}
