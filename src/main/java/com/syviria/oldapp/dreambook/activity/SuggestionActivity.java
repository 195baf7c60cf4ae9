package com.syviria.oldapp.dreambook.activity;

public class SuggestionActivity extends android.app.Activity {
}
