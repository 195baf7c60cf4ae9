/*
 * Groups static calls for the coupon screens. They cover list queries (all coupons, filtered user
 * coupons, a zone's coupons), claiming a coupon, counting coupons about to expire, opening the
 * page a coupon applies to, and showing or hiding an expiring-coupon tip. Each network call queues
 * an MxrRequest on the shared Volley queue and answers through ILoadData or ILoadNum once the
 * encrypted Body is decrypted and parsed. The tip logic keeps its state in two preferences, which
 * showCouPonTips and dismissCOUponTips both write: the date it last settled on showing nothing,
 * and a show flag.
 */
package com.syviria.oldapp.dreambook.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.MainManageActivity;
import com.syviria.oldapp.dreambook.activity.SpecialTopicActivity;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.CouponModel;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.DateUtil;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CouponManager {
    private static final String TAG = "CouponManager";

    /**
     * Sent as pageSize by requestData only.
     */
    private static final int PAGE_SIZE=20;//每页条数 默认20条

      /*获取全部优惠卷列表*/
    public static void requestAllData(final int pageNo, final ILoadData iLoadData) {
        // The empty JSON object goes in as the body of the GET request.
        JSONObject body = new JSONObject();

        Log.d(TAG, "requestAllData: " + body.toString());
        MxrRequest request = new MxrRequest(Request.Method.GET, URLS.USER_COUPON_LIST, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A server-reported error returns with no callback at all, while a network error
                // below calls loadData(null). A null list here therefore means a network failure.
                if (ResponseHelper.isErrorResponse(response)) {
                    return;
                }

                String bodyStr = response.optString("Body");
                bodyStr = Cryption.decryption(bodyStr);
                Log.d(TAG, "onResponse: " + bodyStr);


                List<CouponModel> couponModelList = JSON.parseArray(bodyStr, CouponModel.class);


                iLoadData.loadData(couponModelList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MXRDebug.print("error");
                iLoadData.loadData(null);
            }
        });

        VolleyManager.getInstance().addRequest(request);
    }



    /*获取用户优惠卷列表*/
    public static void requestData(boolean available,int  limit, int productLimit,final int pageNo, final ILoadData iLoadData,int zoneId,int availableType,int conditionNum) {

        // Worked case: available=true, pageNo=1, availableType=0, zoneId=-1 and conditionNum=0
        // give "?available=true&pageNo=1&availableType=0&pageSize=20". A zoneId of -1 omits the
        // zone filter, and conditionNum is added only when above 0.
        String url=URLS.USER_COUPON_LIST+"?available="+available+"&pageNo="+pageNo+"&availableType="+availableType+"&pageSize="+PAGE_SIZE
                +(-1==zoneId?"":("&zoneId="+zoneId));
        if(conditionNum > 0){
            url += "&conditionNum="+conditionNum;
        }

        Log.d(TAG, "requestData: " + url);
        MxrRequest request = new MxrRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Unlike requestAllData, both server and network failures report through netError.
                if (ResponseHelper.isErrorResponse(response)) {
                    iLoadData.netError();
                    return;
                }

                String bodyStr = response.optString("Body");
                bodyStr = Cryption.decryption(bodyStr);
                Log.d(TAG, "onResponse: " + bodyStr);

                List<CouponModel> couponModelList = JSON.parseArray(bodyStr, CouponModel.class);


                iLoadData.loadData(couponModelList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MXRDebug.print("error");
                iLoadData.netError();
            }
        });

        VolleyManager.getInstance().addRequest(request);
    }

    public static void getCoupon(final int couponId, final ILoadData iLoadData) {

        // A successful claim calls back with loadData(null). Server and network failures
        // call netError.
        MxrRequest request = new MxrRequest(Request.Method.POST, URLS.USER_COUPON_ADD, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (ResponseHelper.isErrorResponse(response)) {
                    iLoadData.netError();
                    return;
                }

                response.optString("Body");

                iLoadData.loadData(null);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MXRDebug.print("error");
                iLoadData.netError();
            }
        }) {
            @Override
            public byte[] getBody() {
                // The coupon id is carried in the encrypted POST body built by encryptionBody.
                HashMap<String, Object> params = new HashMap<>();
                params.put("couponId", couponId);
                return encryptionBody(params);
            }
        };

        VolleyManager.getInstance().addRequest(request);

    }

    public static void skipSpecialPage(Context context,CouponModel model) {

        int couponType = model.getType();
        model.getZoneIds();

        Intent intent = null;

        // Type 1 opens MainManageActivity with the Message and cards_4d_dabaike_type extras; types
        // 2 and 3 open SpecialTopicActivity with the coupon id.
        switch (couponType) {
            case 1:
                intent = new Intent(context, MainManageActivity.class);
                intent.putExtra("Message", false);
                intent.putExtra("cards_4d_dabaike_type", true);
                break;
            case 2:
            case 3:
                intent = new Intent(context, SpecialTopicActivity.class);
                intent.putExtra("couponId", model.getCouponId());
                break;
        }

        // other coupon types have no target page
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void showCouPonTips(final Context context, final TextView textView) {
        try {
            final String couponVal = PreferenceKit.getString(context, PreferenceKit.Key_COUPON_DATE, "");
            boolean couponBoolVal = PreferenceKit.getBoolean(context, PreferenceKit.Key_COUPON_SHOW, true);
            final String currentDate = DateUtil.formatDate(new Date(), "yyyyMMdd");

            // The server is asked only when the flag is set and the stored date differs from
            // today's yyyyMMdd string; the answer arrives later on the callback.
            if (couponBoolVal && !couponVal.equals(currentDate)) {
                getExpiringNum(new ILoadNum() {
                    @Override
                    public void onNum(int couponNum) {

                        // A positive count shows the tip. A zero count hides a visible tip and
                        // stores today's date, so later calls on the same day skip the request. If
                        // the tip was already hidden, nothing is stored and the next call asks
                        // again.
                        if (couponNum > 0) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(context.getResources().getString(R.string.tips_coupons));

                        } else {
                            if (textView.getVisibility() == View.VISIBLE) {
                                textView.setVisibility(View.GONE);
                                PreferenceKit.putString(context, PreferenceKit.Key_COUPON_DATE, currentDate);
                                PreferenceKit.putBoolean(context, PreferenceKit.Key_COUPON_SHOW, true);
                            }
                        }

                    }
                });
            } else {
                // Here the flag is reset to true, so a dismissal hides the tip for one call only.
                // After dismissCOUponTips, the next call takes this branch, and the one after
                // queries the server again unless today's date is stored.
                textView.setVisibility(View.GONE);
                PreferenceKit.putBoolean(context, PreferenceKit.Key_COUPON_SHOW, true);
            }

        } catch (ParseException e) {
            // A date formatting failure leaves the view as it was.
            e.printStackTrace();
        }
    }

    public static void dismissCOUponTips(Context context) {
        // Only clears the show flag; the view itself is hidden on the next showCouPonTips call.
        PreferenceKit.putBoolean(context, PreferenceKit.Key_COUPON_SHOW, false);
    }


    public static void getZoneCouponList(final int zoneId, final ILoadData iLoadData) {
        String url = URLS.ZONE_COUPON_LIST + "?zoneId=" + zoneId;
        Log.d(TAG, "getZoneCouponList: " + url);
        MxrRequest request = new MxrRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Same pattern as requestData: failures go to netError, and success passes on the
                // decrypted list parsed by fastjson.
                if (ResponseHelper.isErrorResponse(response)) {
                    iLoadData.netError();
                    return;
                }


                String bodyStr = response.optString("Body");
                bodyStr = Cryption.decryption(bodyStr);
                Log.d(TAG, "getZoneCouponList: " + bodyStr);

                List<CouponModel> couponModelList = JSON.parseArray(bodyStr, CouponModel.class);

                iLoadData.loadData(couponModelList);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MXRDebug.print("error");
                iLoadData.netError();
            }
        });

        VolleyManager.getInstance().addRequest(request);

    }


    public static void getExpiringNum(final ILoadNum iLoadData) {

        String url = URLS.EXPIRING_COUPONNUM;

        Log.d(TAG, "getExpiringNum: " + url);
        MxrRequest request = new MxrRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Server and network failures make no callback, so the tip keeps whatever
                // visibility it had.
                if (ResponseHelper.isErrorResponse(response)) {
                    return;
                }

                String numStr = response.optString("Body");
                numStr = Cryption.decryption(numStr);
                Log.d(TAG, "onResponse: " + numStr);

                // The decrypted body must be a plain decimal integer string, such as "3", for
                // parseInt.
                iLoadData.onNum(Integer.parseInt(numStr));

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MXRDebug.print("error");
            }
        });

        VolleyManager.getInstance().addRequest(request);

    }

    /**
     * loadData receives a list on success. It receives null on getCoupon's success and on
     * requestAllData's network failure; netError covers the remaining failures.
     */
    public interface ILoadData {
        void loadData(List<CouponModel> bookNameModelList);

        void netError();
    }

    public interface ILoadNum {
        void onNum(int couponNum);
    }
}
