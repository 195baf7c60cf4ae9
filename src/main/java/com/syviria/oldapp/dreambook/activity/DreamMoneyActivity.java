package com.syviria.oldapp.dreambook.activity;

/** The 我的任务 page in its plain form (see MePageActivity). */
public class DreamMoneyActivity extends MePageActivity {
}
