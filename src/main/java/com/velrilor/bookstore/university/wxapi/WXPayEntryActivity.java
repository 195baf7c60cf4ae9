/*
 * Exposes WXPayOldEntryActivity in this package without adding behavior.
 */
package com.velrilor.bookstore.university.wxapi;

import com.syviria.oldapp.dreambook.wxapi.WXPayOldEntryActivity;

public class WXPayEntryActivity extends WXPayOldEntryActivity {}
