/*
 * Receives WeChat Pay results: IWXAPI.handleIntent dispatches to onResp, both on first creation
 * and when onNewIntent delivers a new result. onResp writes a status message, sets the static
 * sPaySuccess flag on success and branches on SelectRechargeActivity.fromVipRecharge. VIP
 * recharges show a dialog that posts a VipPayCallbackEvent on the Otto bus. Ordinary recharges
 * report success to SelectRechargeActivity and RechargeManager and then close at once.
 * Registration on the bus in onCreate is balanced by unregister in onDestroy.
 */
package com.syviria.oldapp.dreambook.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.SelectRechargeActivity;
import com.syviria.oldapp.dreambook.manager.MyOttoBus;
import com.syviria.oldapp.dreambook.manager.RechargeManager;
import com.syviria.oldapp.dreambook.model.VipPayCallbackEvent;
import com.syviria.oldapp.dreambook.view.dialog.VipReceiveOrRechargeDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayOldEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

	private IWXAPI api;
	private TextView mPayResult;
	/**
	 * Static, so other screens can read it after this activity closes; this class only ever sets
	 * it to true.
	 */
	public static boolean sPaySuccess;
	private VipReceiveOrRechargeDialog vipReceiveOrRechargeDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		MyOttoBus.getInstance().register(this);
		mPayResult = (TextView) findViewById(R.id.pay_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);

		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText(R.string.pay_result);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the latest result before the new intent
		// is dispatched.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@SuppressLint("StringFormatMatches")
	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if(resp.getType() == 5){
			// A non-null error string takes priority and is formatted into the message; otherwise
			// any non-OK code shows the generic failure text.
			if(resp != null && null != resp.errStr){
				mPayResult.setText(String.format(getString(R.string.weixin_pay_result), String.valueOf(resp.errStr)));
			}else if(resp.errCode != BaseResp.ErrCode.ERR_OK){
				mPayResult.setText(getString(R.string.weixin_pay_failed));
			}
			// Codes other than ERR_COMM and ERR_OK, such as a user cancel, only update the text
			// and leave the activity open.
			if(resp.errCode == BaseResp.ErrCode.ERR_COMM){
				if (SelectRechargeActivity.fromVipRecharge) {
					// vip充值失败
					String content = "";
					showVipRechargeFailedDialog(getString(R.string.recharge_failed_content), content, this);
				}
				mPayResult.setText(getString(R.string.weixin_pay_failed));
			}else if(resp.errCode == BaseResp.ErrCode.ERR_OK){	
				sPaySuccess = true;
				if (SelectRechargeActivity.fromVipRecharge) {
					// vip充值成功
					// 成功弹窗上的第一行
					String content1 = "";
					// The success line maps vipDays 30 to one month and 90 to three months; any
					// other value, including 0, is shown as one year.
					if (SelectRechargeActivity.vipDays == 30) {
						content1 = getString(R.string.recharge_success_content_one, getString(R.string.vip_one_month));
					} else if (SelectRechargeActivity.vipDays == 90) {
						content1 = getString(R.string.recharge_success_content_one, getString(R.string.vip_three_month));
					} else {
						content1 = getString(R.string.recharge_success_content_one, getString(R.string.vip_one_year));
					}
					
					// 成功弹窗的第二行
					String content2 = "";
					content2 = getString(R.string.recharge_success_content_two);

					showVipRechargeSuccessDialog(content1, content2, this);
				} else {
	            	//充值成功返回
	            	SelectRechargeActivity.paySuccessHandle();
	            	//通知充值完成并关闭微信支付界面
	            	RechargeManager.getInstance().notifyRecharge();
	            	finish();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Confirm and close do the same thing: post a successful VipPayCallbackEvent, run the same
	 * success handling as a plain recharge, finish the activity and dismiss the dialog.
	 */
	public void showVipRechargeSuccessDialog(String content, String content2, Context context) {
		vipReceiveOrRechargeDialog = new VipReceiveOrRechargeDialog(context, content, content2);
		vipReceiveOrRechargeDialog.show();
		vipReceiveOrRechargeDialog.setClickListener(new VipReceiveOrRechargeDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				VipPayCallbackEvent vipPayCallbackEvent = new VipPayCallbackEvent();
				vipPayCallbackEvent.setPaySucceed(true);
				MyOttoBus.getInstance().post(vipPayCallbackEvent);
				SelectRechargeActivity.paySuccessHandle();
            	RechargeManager.getInstance().notifyRecharge();
            	finish();
				vipReceiveOrRechargeDialog.dismiss();
			}

			@Override
			public void doClose() {	
				VipPayCallbackEvent vipPayCallbackEvent = new VipPayCallbackEvent();
				vipPayCallbackEvent.setPaySucceed(true);
				MyOttoBus.getInstance().post(vipPayCallbackEvent);
				SelectRechargeActivity.paySuccessHandle();
            	RechargeManager.getInstance().notifyRecharge();
            	finish();
				vipReceiveOrRechargeDialog.dismiss();
			}
		});
	}

	/**
	 * Both buttons post a failed VipPayCallbackEvent and dismiss the dialog, but the activity
	 * stays open with the failure text, unlike the success path.
	 */
	public void showVipRechargeFailedDialog(String content, String content2, Context context) {
		vipReceiveOrRechargeDialog = new VipReceiveOrRechargeDialog(context, content, content2);
		vipReceiveOrRechargeDialog.show();
		vipReceiveOrRechargeDialog.setClickListener(new VipReceiveOrRechargeDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				VipPayCallbackEvent vipPayCallbackEvent = new VipPayCallbackEvent();
				vipPayCallbackEvent.setPaySucceed(false);
				MyOttoBus.getInstance().post(vipPayCallbackEvent);
				vipReceiveOrRechargeDialog.dismiss();
			}

			@Override
			public void doClose() {	
				VipPayCallbackEvent vipPayCallbackEvent = new VipPayCallbackEvent();
				vipPayCallbackEvent.setPaySucceed(false);
				MyOttoBus.getInstance().post(vipPayCallbackEvent);
				vipReceiveOrRechargeDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the register call in onCreate, so the bus stops delivering to
		// a destroyed activity.
		MyOttoBus.getInstance().unregister(this);
	}
}
