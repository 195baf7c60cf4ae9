package com.syviria.oldapp.dreambook.activity;

/** The 个人信息 page in its plain form (see MePageActivity). */
public class PersonalInfoActivity extends MePageActivity {
}
