package com.syviria.oldapp.dreambook.activity;

/** The notification centre in its plain form (see MePageActivity). */
public class NotificationActivity extends MePageActivity {
}
