package com.syviria.dreammoments.activity;

import com.syviria.oldapp.dreambook.activity.MePageActivity;

/** The 动态详情 page in its plain form (see MePageActivity). */
public class DynamicDetailActivity extends MePageActivity {
}
