package com.syviria.oldapp.dreambook.activity;

/** The 消息中心 page in its plain form (see MePageActivity). */
public class NewMessageCenterActivity extends MePageActivity {
}
