package com.syviria.oldapp.dreambook.activity;

/** The 设置 page in its plain form (see MePageActivity). */
public class SettingActivity extends MePageActivity {
}
