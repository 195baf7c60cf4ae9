/*
 * Builds a QQ wallet payment request from a JSON order string and launches it. The constructor
 * creates an IOpenApi for APP_ID. checkQQ reports whether mobile QQ is installed and supports
 * "pay". sendDrabeNor parses PayInfo, stores the order number in SelectRechargeActivity and fills
 * a PayApi. If checkParams accepts it, the request is executed and the calling activity is
 * finished after four seconds.
 */
package com.drabenor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syviria.oldapp.dreambook.activity.SelectRechargeActivity;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class DrabeNor {

    IOpenApi openApi;
    /**
     * Sent with every request as payApi.callbackScheme; it is the app id with a "qwallet" prefix.
     */
    String callbackScheme = "qwalletYOUR_QQ_APP_ID";
    Context context;
    public static final String APP_ID = "YOUR_QQ_APP_ID";


    /**
     * context must be an Activity if sendDrabeNor is used, because the delayed close casts it.
     */
    public DrabeNor(Context context) {
        this.context = context;
        // 通过appId创建IOpenApi
        openApi = OpenApiFactory.getInstance(context, APP_ID);
    }

    public boolean checkQQ() {
        boolean result = openApi.isMobileQQInstalled()
                && openApi.isMobileQQSupportApi("pay");
        return result;
    }


    public void sendDrabeNor(String payInfoStr) {

        // If parsing yields null the method returns silently, without a toast.
        PayInfo payInfo = JSONObject.parseObject(payInfoStr, PayInfo.class);
        if (payInfo == null) {
            return;
        }
        // Stored before the request is sent, so the order number is set when the result arrives.
        SelectRechargeActivity.orderNo = payInfo.getOrderNo();
        PayApi payApi = new PayApi();
        payApi.appId = APP_ID;
        payApi.serialNumber = payInfo.getOrderNo();
        payApi.callbackScheme = callbackScheme;
        payApi.tokenId = payInfo.getTokenId();
        payApi.pubAcc = "";
        payApi.pubAccHint = "";
        payApi.nonce = payInfo.getNonce();
        // The timestamp is in seconds: 1700000000123 ms becomes 1700000000.
        payApi.timeStamp = System.currentTimeMillis() / 1000;
        payApi.bargainorId = payInfo.getBargainorId();
        payApi.sig = payInfo.getSign();
        payApi.sigType = payInfo.getSignType();
        if (payApi.checkParams()) {
            openApi.execApi(payApi);
            // 延时关闭支付页
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).finish();
                }
            }, 4000);
        } else {
            Toast.makeText(context, "对不起，订单信息有误，请联系客服", Toast.LENGTH_SHORT).show();
        }

    }
}
