package com.syviria.oldapp.dreambook.activity;

/** The 阅读提醒 page in its plain form (see MePageActivity). */
public class SetReminderActivity extends MePageActivity {
}
