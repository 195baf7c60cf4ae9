package com.syviria.oldapp.dreambook.activity;

/** The 知识树 page in its plain form (see MePageActivity). */
public class DreamTreeActivity extends MePageActivity {
}
