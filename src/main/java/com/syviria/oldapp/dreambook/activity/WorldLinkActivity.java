package com.syviria.oldapp.dreambook.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/** The 链接 page in its plain form (see MePageActivity). */
@Route(path = "/oldApp/WorldLinkActivity")
public class WorldLinkActivity extends MePageActivity {
}
