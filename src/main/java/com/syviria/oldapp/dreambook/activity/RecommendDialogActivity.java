package com.syviria.oldapp.dreambook.activity;

public class RecommendDialogActivity extends android.app.Activity {
}
