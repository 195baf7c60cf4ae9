package com.syviria.oldapp.dreambook.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/** The 消息详情 page in its plain form (see MePageActivity). */
@Route(path = "/oldApp/MessagePushContentActivity")
public class MessagePushContentActivity extends MePageActivity {
}
