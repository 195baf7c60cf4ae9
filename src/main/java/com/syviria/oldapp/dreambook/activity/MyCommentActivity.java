package com.syviria.oldapp.dreambook.activity;

/** The 我的评论 page in its plain form (see MePageActivity). */
public class MyCommentActivity extends MePageActivity {
}
