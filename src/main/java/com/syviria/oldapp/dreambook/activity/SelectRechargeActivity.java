/*
 * Shows a recharge screen for one price option passed in the launching intent and lets the user
 * pick Alipay, WeChat or QQ wallet. On confirm it asks the server for a signed order for that
 * method, then hands the decrypted reply to the matching payment SDK. The intent extras, copied
 * into static fields by getData, decide whether the purchase is a coin top-up or a VIP term, which
 * changes the query sent and what follows payment. Alipay results come back through onPaySucceed
 * and onPayFailed, and success reports the order with paySuccessHandle, sets RESULT_OK, notifies
 * RechargeManager and closes the screen, either at once or after a VIP dialog is confirmed.
 */
package com.syviria.oldapp.dreambook.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alipay.AliPay;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.util.server.RequestHelper;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.manager.RechargeManager;
import com.syviria.oldapp.dreambook.model.CoinPrice;
import com.syviria.oldapp.dreambook.model.WxSignInfo;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;
import com.syviria.oldapp.dreambook.view.dialog.VipProtocolDialog;
import com.syviria.oldapp.dreambook.view.dialog.VipReceiveOrRechargeDialog;
import com.drabenor.DrabeNor;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.sourceforge.simcpux.wxapi.WechatPay;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Registered under this ARouter path so it can be opened by route; the launching intent must carry
 * a serialized CoinPrice under COINPRICE.
 */
@Route(path = "/oldApp/SelectRechargeActivity")
public class SelectRechargeActivity extends ToolbarActivity implements View.OnClickListener, AliPay.PaySucceedCallBack {

    public static final String TAG = "SelectRechargeActivity";
    /**
     * Intent extra key that getData reads the CoinPrice from.
     */
    public static final String COINPRICE = "CoinPrice";

    /**
     * Codes stored in mRechargeType: onClick sets one from the tapped row and reads it again on
     * confirm to choose which order request to send.
     */
    private static final int AIPAY = 0;
    private static final int WECHAT = 1;
    private static final int QQ = 2;

    private ViewGroup mGroupAipay;
    private ViewGroup mGroupWechat;
    private ViewGroup mGroupQQ;
    private ImageView mChoiceAipay;
    private ImageView mChoiceWechat;
    private ImageView mChoiceQQ;
    private TextView mTvPrice;
    private Button mBtnRecharge;
    /**
     * Loading overlay shown while an order request is in flight; mContentView below is the payment
     * form it covers.
     */
    private RelativeLayout mRlLoading;
    private View mContentView;
    /**
     * Alipay is the method used until another row is tapped.
     */
    private int mRechargeType = AIPAY;
    /**
     * Static so that the static paySuccessHandle can put its list id into the request body; each
     * getData call replaces it.
     */
    private static CoinPrice mCoinPrice;
    /**
     * Order identifier reported by paySuccessHandle, where an empty value means there is nothing
     * to report. Within this class only the Alipay order response assigns it.
     */
    public static String orderNo = "";
    /**
     * Boxed flag taken from the intent, false when the extra is absent, and unboxed wherever it is
     * tested. True means a VIP purchase rather than a coin top-up.
     */
    public static Boolean fromVipRecharge = false;
    private GlobalValue globalValue;
    private RadioButton agreeView;
    private LinearLayout vipProtocolLinear;
    private TextView vipProtocol, payTipView;
    /**
     * VIP term in days from the intent, 0 when absent; it is sent with VIP orders and picks the
     * success text.
     */
    public static int vipDays;
    /**
     * Both dialog helpers store their dialog here, and their listeners dismiss whichever dialog
     * the field holds at the moment of the click.
     */
    private VipReceiveOrRechargeDialog vipReceiveOrRechargeDialog;

    /**
     * Holds whether the protocol agreement counts as accepted; onClick reads it before any order
     * is placed and inverts it on each tap of the agreement button.
     */
    public class GlobalValue {
        private boolean isCheck;

        public GlobalValue() {
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            this.isCheck = check;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getData must run before initView, because initView reads mCoinPrice for the price label
        // and the button text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_recharge);
        getData();
        initView();
    }

    private void initView() {
        mGroupAipay = (ViewGroup) findViewById(R.id.rl_aipay);
        mGroupWechat = (ViewGroup) findViewById(R.id.rl_wechat);
        mGroupQQ = (ViewGroup) findViewById(R.id.rl_qq);
        mChoiceAipay = (ImageView) findViewById(R.id.aipay_choice);
        mChoiceWechat = (ImageView) findViewById(R.id.wechat_choice);
        mChoiceQQ = (ImageView) findViewById(R.id.qq_choice);
        mTvPrice = (TextView) findViewById(R.id.recharge_price);
        mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
        mContentView = findViewById(R.id.recharge_content);
        mRlLoading = (RelativeLayout) findViewById(R.id.rl_loading);
        // Needs mCoinPrice set by getData, so a launch without the CoinPrice extra leaves nothing
        // to read here.
        mTvPrice.setText("￥" + mCoinPrice.getCoinPrice());
        mBtnRecharge.setText(getString(R.string.recharge, mCoinPrice.getCoinPrice()));
        mToolbar.setTitle(R.string.recharge_2);
        agreeView = (RadioButton) this.findViewById(R.id.sr_agree);
        vipProtocolLinear = (LinearLayout) findViewById(R.id.vip_protocol_linear);
        vipProtocol = (TextView) findViewById(R.id.vip_server_protocol);
        globalValue = new GlobalValue();

        agreeView.setOnClickListener(this);
        // Agreement starts checked with the flag set to match, so confirm works at once unless the
        // user unticks it.
        agreeView.setChecked(true);
        globalValue.setCheck(true);
        payTipView = (TextView) findViewById(R.id.sr_pay_tip);
        mGroupAipay.setOnClickListener(this);
        mGroupWechat.setOnClickListener(this);
        mGroupQQ.setOnClickListener(this);
        mBtnRecharge.setOnClickListener(this);
        vipProtocol.setOnClickListener(this);
        // Outside the VIP flow the protocol row and pay tip are hidden, but the flag stays true,
        // so the confirm check still passes.
        if (!fromVipRecharge) {
            vipProtocolLinear.setVisibility(View.GONE);
            payTipView.setVisibility(View.GONE);
        }
    }

    private void getData() {
        Intent intent = getIntent();
        // These fields are static, so every launch overwrites the values left by the previous one.
        fromVipRecharge = intent.getBooleanExtra("fromVipRecharge", false);
        vipDays = intent.getIntExtra("vipDays", 0);
        mCoinPrice = (CoinPrice) intent.getSerializableExtra(COINPRICE);
    }

    /**
     * Every call here passes true, so the form stays visible under the overlay; false would hide
     * it.
     */
    private void startLoadingAni(boolean isBrightTheme) {
        mContentView.setVisibility(isBrightTheme ? View.VISIBLE : View.GONE);
        mRlLoading.setVisibility(View.VISIBLE);
    }

    private void stopLoadingAni(boolean isBrightTheme) {
        // The visibility guard turns repeated calls into no-ops once the overlay is already
        // hidden.
        if (mRlLoading.getVisibility() == View.VISIBLE) {
            mContentView.setVisibility(isBrightTheme ? View.VISIBLE : View.GONE);
            mRlLoading.setVisibility(View.GONE);
        }
    }

    private void getAlipayOrder() {
        // A null result from checkNetwork is treated as no connection, so the method toasts and
        // returns without showing the overlay or sending anything.
        if (ConnectServerFacade.getInstance().checkNetwork(this) == null) {
            MethodUtil.getInstance().showToast(SelectRechargeActivity.this, getString(R.string.network_error));
            return;
        }
        startLoadingAni(true);

        // Each value is encrypted with Cryption and the resulting bytes Base64-encoded before it
        // goes into the query.
        String coinId = Base64.encode(Cryption.encryption(String.valueOf(mCoinPrice.getListId()), true));
        String vipPrice = Base64.encode(Cryption.encryption(String.valueOf(mCoinPrice.getCoinPrice()), true));
        String newVipdays = Base64.encode(Cryption.encryption(String.valueOf(vipDays), true));
        String url;
        // VIP orders send the encrypted price as pid plus the encrypted vipDays, and coin orders
        // send only the list id. For example a 90-day VIP purchase sends the encoded price and the
        // encoded text "90".
        if (fromVipRecharge) {
            url = String.format("%s?pid=%s&vipDays=%s", URLS.COIN_ALIPAY_ORDER, vipPrice, newVipdays);
        } else {
            url = String.format("%s?pid=%s", URLS.COIN_ALIPAY_ORDER, coinId);
        }
        MxrRequest mxrRequest = new MxrRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The overlay is cleared before the error check so that it disappears on every
                // outcome.
                stopLoadingAni(true);
                if (ResponseHelper.isErrorResponse(response, SelectRechargeActivity.this)) {
                    return;
                }

                // The reply carries its payload encrypted in Body, and once decrypted it is parsed
                // as JSON holding orderSign.
                String tempStr = Cryption.decryption(response.optString("Body"));
                try {
                    JSONObject object = new JSONObject(tempStr);
                    String orderSign = object.optString("orderSign");
                    // The same orderSign value is kept in orderNo so that paySuccessHandle can
                    // report it after payment.
                    SelectRechargeActivity.orderNo = object.optString("orderSign");
                    aipay(orderSign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopLoadingAni(true);
                MethodUtil.getInstance().showToast(SelectRechargeActivity.this, getResources().getString(R.string.network_bad));
                MXRDebug.print(volleyError.getMessage());
            }
        });
        // The request is only queued here; both listeners run later when Volley delivers the
        // reply.
        VolleyManager.getInstance().addRequest(mxrRequest);
    }

    private void getWechatOrder() {
        if (ConnectServerFacade.getInstance().checkNetwork(this) == null) {
            MethodUtil.getInstance().showToast(SelectRechargeActivity.this, getString(R.string.network_error));
            return;
        }
        startLoadingAni(true);

        String coinPriceId = Base64.encode(Cryption.encryption(String.valueOf(mCoinPrice.getListId()), true));
        String vipdays = Base64.encode(Cryption.encryption(String.valueOf(vipDays), true));
        String vipPrice = Base64.encode(Cryption.encryption(String.valueOf(mCoinPrice.getCoinPrice()), true));
        String url;
        if (fromVipRecharge) {
            // Same pid and vipDays rule as the Alipay order, but sent to the WeChat order
            // endpoint.
            url = String.format("%s?pid=%s&vipDays=%s", URLS.MXZ_RODER_NUM, vipPrice, vipdays);
        } else {
            url = String.format("%s?pid=%s", URLS.MXZ_RODER_NUM, coinPriceId);
        }
        MxrRequest mxrRequest = new MxrRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                stopLoadingAni(true);
                if (ResponseHelper.isErrorResponse(response, SelectRechargeActivity.this)) {
                    return;
                }

                String tempStr = Cryption.decryption(response.optString("Body"));
                // fastjson maps the decrypted body onto WxSignInfo. This path does not set
                // orderNo.
                WxSignInfo wxSignInfo = JSON.parseObject(tempStr, WxSignInfo.class);
                wechatPay(wxSignInfo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopLoadingAni(true);
                MethodUtil.getInstance().showToast(SelectRechargeActivity.this, getResources().getString(R.string.network_bad));
                MXRDebug.print(volleyError.getMessage());
            }
        });
        VolleyManager.getInstance().addRequest(mxrRequest);
    }

    private void getQQOrder() {
        if (ConnectServerFacade.getInstance().checkNetwork(this) == null) {
            MethodUtil.getInstance().showToast(SelectRechargeActivity.this, getString(R.string.network_error));
            return;
        }
        startLoadingAni(true);
        String coinPriceId = Base64.encode(Cryption.encryption(String.valueOf(mCoinPrice.getListId()), true));
        String vipPrice = Base64.encode(Cryption.encryption(String.valueOf(mCoinPrice.getCoinPrice()), true));
        String vipdays = Base64.encode(Cryption.encryption(String.valueOf(vipDays), true));
        String url;
        if (fromVipRecharge) {
            // Unlike the other two builders, the encoded values are appended straight onto the
            // constant and no "?pid=" is added here.
            url = URLS.QQ_PAT_ORDER + vipPrice + "&vipDays=" + vipdays;
        } else {
            url = URLS.QQ_PAT_ORDER + coinPriceId;
        }
        MxrRequest mxrRequest = new MxrRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                stopLoadingAni(true);
                if (ResponseHelper.isErrorResponse(response, SelectRechargeActivity.this)) {
                    return;
                }
                String tempStr = Cryption.decryption(response.optString("Body"));
                MXRDebug.print(tempStr);
                // Uses the drabeNor instance that onClick assigned just before sending this
                // request.
                drabeNor.sendDrabeNor(tempStr);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopLoadingAni(true);
                MethodUtil.getInstance().showToast(SelectRechargeActivity.this, getResources().getString(R.string.network_bad));
                MXRDebug.print(volleyError.getMessage());
            }
        });
        VolleyManager.getInstance().addRequest(mxrRequest);
    }

    private void aipay(String orderSign) {
        // A new AliPay is made for each payment, and registering this activity is what routes its
        // result to onPaySucceed or onPayFailed.
        AliPay aliPay = new AliPay(this);
        aliPay.setPaySucceedCallBack(this);
        aliPay.pay(orderSign);
    }

    private void wechatPay(WxSignInfo wxSignInfo) {
        // Sends the signed request to WeChat. No result callback is registered with this activity
        // here.
        WechatPay wechatPay = new WechatPay(this);
        wechatPay.sendReq(wxSignInfo);
    }

    /**
     * Assigned only in the QQ branch of onClick.
     */
    DrabeNor drabeNor;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_aipay) {
            mRechargeType = AIPAY;
            mChoiceAipay.setImageResource(R.drawable.icon_recharge_choice);
            mChoiceWechat.setImageResource(R.drawable.icon_recharge_unchoice);
            mChoiceQQ.setImageResource(R.drawable.icon_recharge_unchoice);
        } else if (id == R.id.rl_wechat) {
            mRechargeType = WECHAT;
            mChoiceAipay.setImageResource(R.drawable.icon_recharge_unchoice);
            mChoiceWechat.setImageResource(R.drawable.icon_recharge_choice);
            mChoiceQQ.setImageResource(R.drawable.icon_recharge_unchoice);
        } else if (id == R.id.rl_qq) {
            mRechargeType = QQ;
            mChoiceAipay.setImageResource(R.drawable.icon_recharge_unchoice);
            mChoiceWechat.setImageResource(R.drawable.icon_recharge_unchoice);
            mChoiceQQ.setImageResource(R.drawable.icon_recharge_choice);
        } else if (id == R.id.btn_recharge) {
            // globalValue is created in initView. When the agreement is unticked, the confirm tap
            // stops at a toast and no order request is sent.
            if (globalValue != null && !globalValue.isCheck()) {
                Toast.makeText(SelectRechargeActivity.this, R.string.choose_vip_protocol, Toast.LENGTH_SHORT).show();
                return;
            }
            // The analytics event is logged before the network check, so taps are counted even
            // when no request follows.
            MobclickAgent.onEvent(this, "VIP_ConfirmPurchase_click");
            if (mRechargeType == AIPAY) {
                getAlipayOrder();
            } else if (mRechargeType == WECHAT) {
                getWechatOrder();
            } else if (mRechargeType == QQ) {
                // A new DrabeNor is created on each confirm. getQQOrder's response uses this field,
                // so the field must be set before that request is sent.
                drabeNor = new DrabeNor(this);
                if (!drabeNor.checkQQ()) {
                    // Shown when checkQQ reports that QQ wallet payment cannot be used, and no
                    // order is requested.
                    Toast.makeText(this, "对不起，当前不支持QQ钱包支付", Toast.LENGTH_SHORT).show();
                } else {
                    getQQOrder();
                }
            }
        } else if (id == R.id.sr_agree) {
            // A RadioButton's own click only ever checks it, so this branch sets the button and
            // inverts the flag by hand, which lets the user untick the agreement.
            boolean bool = globalValue.isCheck();
            if (bool == true) {
                agreeView.setChecked(false);
            } else {
                agreeView.setChecked(true);
            }
            globalValue.setCheck(!bool);
        } else if (id == R.id.vip_server_protocol) {
            VipProtocolDialog.newInstance().show(getSupportFragmentManager(), "vipProtocol");
        }
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onPaySucceed() {
        // Posted to the UI thread because the work below builds dialogs and finishes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fromVipRecharge) {
                    String content = getString(R.string.recharge_success_content_two);
                    String content1 = "";
                    // 30 days maps to the one-month text and 90 to the three-month text. Any other
                    // value, including 0 or 365, falls through to the one-year text.
                    if (vipDays == 30) {
                        content1 = getString(R.string.recharge_success_content_one, getString(R.string.vip_one_month));
                    } else if (vipDays == 90) {
                        content1 = getString(R.string.recharge_success_content_one, getString(R.string.vip_three_month));
                    } else {
                        content1 = getString(R.string.recharge_success_content_one, getString(R.string.vip_one_year));
                    }
                    // In the VIP flow the report, the result and the finish are deferred to the
                    // dialog's confirm button.
                    showVipRechargeSuccessDialog(content1, content, SelectRechargeActivity.this);
                } else {
                    // Reports the order first, then sets the result, notifies listeners through
                    // RechargeManager and closes the screen.
                    paySuccessHandle();
                    setResult(RESULT_OK);
                    RechargeManager.getInstance().notifyRecharge();
                    finish();
                }
            }
        });
    }

    @Override
    public void onPayFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The VIP flow reports a failure in its dialog, a coin top-up in a toast.
                if (fromVipRecharge) {
                    // The failure text goes in the dialog's first line and the second line is left
                    // empty.
                    String content = getString(R.string.recharge_failed_content);
                    String content1 = "";
                    showVipRechargeFailedDialog(content, content1, SelectRechargeActivity.this);
                } else {
                    Toast.makeText(SelectRechargeActivity.this, R.string.recharge_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Callers pass this activity as context. The dialog is shown before its listener is attached.
     */
    public void showVipRechargeSuccessDialog(String lineOne, String lineTwo, Context context) {
        vipReceiveOrRechargeDialog = new VipReceiveOrRechargeDialog(context, lineOne, lineTwo);
        vipReceiveOrRechargeDialog.show();
        vipReceiveOrRechargeDialog.setClickListener(new VipReceiveOrRechargeDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Runs the same success sequence as a coin top-up, calling finish before the
                // dialog is dismissed.
                paySuccessHandle();
                setResult(RESULT_OK);
                RechargeManager.getInstance().notifyRecharge();
                finish();
                vipReceiveOrRechargeDialog.dismiss();
            }

            @Override
            public void doClose() {
                // Closing only dismisses the dialog, which leaves the activity open with no result
                // set and no order reported.
                vipReceiveOrRechargeDialog.dismiss();
            }
        });
    }

    /**
     * Both buttons of the failure dialog only dismiss it, so the user stays on the payment screen
     * and can try again.
     */
    public void showVipRechargeFailedDialog(String lineOne, String lineTwo, Context context) {
        vipReceiveOrRechargeDialog = new VipReceiveOrRechargeDialog(context, lineOne, lineTwo);
        vipReceiveOrRechargeDialog.show();
        vipReceiveOrRechargeDialog.setClickListener(new VipReceiveOrRechargeDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                vipReceiveOrRechargeDialog.dismiss();
            }

            @Override
            public void doClose() {
                vipReceiveOrRechargeDialog.dismiss();
            }
        });
    }

    /**
     * Static, so it can run without an activity instance. It sends the order without waiting for
     * the reply, and its outcome is only logged.
     */
    public static void paySuccessHandle() {
        // With no stored order number, nothing is sent.
        if ("".equals(orderNo)) {
            return;
        }
        MxrRequest mxrRequest = new MxrRequest(Request.Method.POST, URLS.USER_COUPON_PRESENT,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log .d(TAG,"onResponse  "+response.toString());

                // An error response is only logged. No state changes on either branch.
                if (ResponseHelper.isErrorResponse(response)) {
                   Log.e(TAG, "error ");
                    return;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MXRDebug.print("error");
                // Uses the application context because this static method has no activity to pass.
                MxrRequest.timeOutError(MainApplication.getApplication(), volleyError);
            }
        }) {
            @Override
            public byte[] getBody() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("mxr-key", RequestHelper.getHeaderKey());
                map.put("priceId", mCoinPrice.getListId());
                map.put("orderNo", orderNo);
                Log.d(TAG, "priceId = "+ mCoinPrice.getListId()+ ", orderNo = " + orderNo);

                // The map holds the header key, the price list id and the order number, and the
                // bytes returned by encryptionBody become the POST body.
                return encryptionBody(map);
            }
        };
        VolleyManager.getInstance().addRequest(mxrRequest);
    }


}
