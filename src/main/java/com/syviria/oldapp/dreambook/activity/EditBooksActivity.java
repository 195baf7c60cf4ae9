package com.syviria.oldapp.dreambook.activity;

/** The 我的图书 page in its plain form (see MePageActivity). */
public class EditBooksActivity extends MePageActivity {
}
