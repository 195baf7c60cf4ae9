package com.velrilor.bookstore.university.wxapi;

import com.syviria.oldapp.dreambook.wxapi.WXOldEntryActivity;

/**
 * 微信回调Activity
 */
public class WXEntryActivity extends WXOldEntryActivity {}
