package com.syviria.dreammoments.activity;

import com.syviria.oldapp.dreambook.activity.MePageActivity;

/** The 我的动态 page in its plain form (see MePageActivity). */
public class MyDynamicActivity extends MePageActivity {
}
