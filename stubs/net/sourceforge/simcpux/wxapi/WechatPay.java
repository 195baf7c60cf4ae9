/*
 * Stand-in for the app's WeChat Pay wrapper (named after WeChat's demo), whose WeChat app no
 * device here has: billing stays in force, so WeChat answers every pay request unpaid. The answer
 * goes back as WeChat sends it, through the served SDK's own channel, to the app's
 * wxapi.WXPayEntryActivity with errCode ERR_COMM.
 */
package net.sourceforge.simcpux.wxapi;

import android.content.Context;
import android.os.Bundle;

import com.syviria.oldapp.dreambook.model.WxSignInfo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WechatPay {
    private final Context mContext;

    public WechatPay(Context context) {
        mContext = context;
    }

    public void sendReq(WxSignInfo info) {
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.packageValue = info.getPackageValue();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        PayResp resp = new PayResp();
        resp.prepayId = req.prepayId;
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "未支付";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = mContext.getPackageName();
        args.targetClassName = mContext.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(mContext, args);
    }
}
