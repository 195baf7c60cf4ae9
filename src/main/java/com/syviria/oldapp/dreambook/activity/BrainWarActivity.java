package com.syviria.oldapp.dreambook.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/** The 头脑大战 page in its plain form (see MePageActivity). */
@Route(path = "/oldApp/BrainWarActivity")
public class BrainWarActivity extends MePageActivity {
}
