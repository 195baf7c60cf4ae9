package com.syviria.oldapp.dreambook.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/** The 专题 page in its plain form (see MePageActivity). */
@Route(path = "/oldApp/SpecialTopicActivity")
public class SpecialTopicActivity extends MePageActivity {
}
