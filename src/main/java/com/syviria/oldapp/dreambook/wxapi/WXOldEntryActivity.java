/*
 * Handles callbacks from WeChat through ShareSDK's handler activity. It always applies
 * share_style, whatever theme the system requests. A message request relaunches the app from its
 * launcher intent. A shown message carrying an app-extend object is counted as a share.
 */
package com.syviria.oldapp.dreambook.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.util.MethodUtil;

public class WXOldEntryActivity extends WechatHandlerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setTheme(int theme) {
		super.setTheme(R.style.share_style);
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage message) {
		// Starts the app's launcher activity for this package so that WeChat returns the user into
		// the app.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			MethodUtil.getInstance().statisticsSharedCount(WXOldEntryActivity.this);
		}
	}
}
