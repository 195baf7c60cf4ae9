/*
 * Shows the result of a QQ wallet payment that comes back through this activity's Intent. Both
 * onCreate and onNewIntent hand the Intent to openApi.handleIntent, which calls onOpenResponse.
 * For a VIP recharge (SelectRechargeActivity.fromVipRecharge), a dialog opens, and its buttons
 * post a VipPayCallbackEvent on MyOttoBus. On success those buttons also run the recharge handling
 * and close the page. Other successful payments run that handling at once and finish, while
 * failures only update the result text.
 */
package com.drabenor;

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
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class CallbackActivity extends Activity implements IOpenApiListener, View.OnClickListener {

    /**
     * Passed to OpenApiFactory.getInstance, and holds the same value as DrabeNor.APP_ID, which
     * starts the payment.
     */
    String appId = "YOUR_QQ_APP_ID";

    IOpenApi openApi;
    private TextView mPayResult;
    private VipReceiveOrRechargeDialog vipReceiveOrRechargeDialog;

    /**
     * Static so it can be read after this activity is gone; it is set to true on a successful
     * PayResponse, and nothing in this class sets it back to false.
     */
    public static boolean sPaySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // Paired with the unregister in onDestroy.
        MyOttoBus.getInstance().register(this);
        mPayResult = (TextView) findViewById(R.id.pay_result);
        findViewById(R.id.title_back).setOnClickListener(this);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.pay_result);

        // openApi is created here before the first handleIntent, and onNewIntent relies on it
        // being non-null.
        openApi = OpenApiFactory.getInstance(this,
                appId);
        // 接收QQ钱包支付结果
        openApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest result Intent rather than the
        // one that created the activity.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onOpenResponse(BaseResponse response) {
        // A null response or a response of another type is handled exactly like an unsuccessful
        // PayResponse.
        if (response == null || !(response instanceof PayResponse)) {
            if (SelectRechargeActivity.fromVipRecharge) {
                String tipContent = getString(R.string.recharge_failed_content);
                showVipRechargeFailedDialog(tipContent, "", CallbackActivity.this);
            }
            mPayResult.setText("支付失败");
            return;
        }
        PayResponse payResp = (PayResponse) response;
        if (payResp.isSuccess()) {
            sPaySuccess = true;
            mPayResult.setText("支付成功");
            if (SelectRechargeActivity.fromVipRecharge) {
                String tipTitle = getString(R.string.recharge_success_content_two);
                // vipDays picks the period text: 30 gives vip_one_month, 90 gives vip_three_month,
                // and any other value, such as 365 or 0, falls through to vip_one_year.
                String tipContent = SelectRechargeActivity.vipDays == 30 ? getString(R.string.recharge_success_content_one, getString(R.string.vip_one_month)) :
                        SelectRechargeActivity.vipDays == 90 ? getString(R.string.recharge_success_content_one, getString(R.string.vip_three_month)) :
                                getString(R.string.recharge_success_content_one, getString(R.string.vip_one_year));
                showVipRechargeSuccessDialog(tipContent, tipTitle, CallbackActivity.this);
            } else {
                // Outside a VIP recharge no dialog is shown, so the success handling runs
                // immediately and the page closes.
                SelectRechargeActivity.paySuccessHandle();
                RechargeManager.getInstance().notifyRecharge();
                finish();
            }
        } else {
            if (SelectRechargeActivity.fromVipRecharge) {
                String tipContent = getString(R.string.recharge_failed_content);
                showVipRechargeFailedDialog(tipContent, "", CallbackActivity.this);
            }
            mPayResult.setText("支付失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Only title_back has this listener, so any click here closes the page.
        this.finish();
    }

    /**
     * The caller passes the message first and the title second, and both go to the dialog
     * constructor in that order.
     */
    public void showVipRechargeSuccessDialog(String vipType, String content, Context context) {
        vipReceiveOrRechargeDialog = new VipReceiveOrRechargeDialog(context, vipType, content);
        vipReceiveOrRechargeDialog.show();
        //点击关闭或立即领取按钮的回调
        vipReceiveOrRechargeDialog.setClickListener(new VipReceiveOrRechargeDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                VipPayCallbackEvent event = new VipPayCallbackEvent();
                event.setPaySucceed(true);
                MyOttoBus.getInstance().post(event);
                SelectRechargeActivity.paySuccessHandle();
                RechargeManager.getInstance().notifyRecharge();
                finish();
                vipReceiveOrRechargeDialog.dismiss();
            }

            @Override
            public void doClose() {
                VipPayCallbackEvent event = new VipPayCallbackEvent();
                event.setPaySucceed(true);
                MyOttoBus.getInstance().post(event);
                SelectRechargeActivity.paySuccessHandle();
                RechargeManager.getInstance().notifyRecharge();
                finish();
                vipReceiveOrRechargeDialog.dismiss();
            }
        });
    }

    /**
     * Neither button finishes the activity, so the page stays open showing the failure text until
     * the user leaves it.
     */
    public void showVipRechargeFailedDialog(String tipContent, String title, Context context) {
        vipReceiveOrRechargeDialog = new VipReceiveOrRechargeDialog(context, tipContent, title);
        vipReceiveOrRechargeDialog.show();
        //点击刷新或关闭按钮的回调
        vipReceiveOrRechargeDialog.setClickListener(new VipReceiveOrRechargeDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                VipPayCallbackEvent event = new VipPayCallbackEvent();
                event.setPaySucceed(false);
                MyOttoBus.getInstance().post(event);
                vipReceiveOrRechargeDialog.dismiss();
            }

            @Override
            public void doClose() {
                VipPayCallbackEvent event = new VipPayCallbackEvent();
                event.setPaySucceed(false);
                MyOttoBus.getInstance().post(event);
                vipReceiveOrRechargeDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyOttoBus.getInstance().unregister(this);
    }
}
