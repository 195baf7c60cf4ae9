/*
 * Shows a daily sign-in grid in a dialog and lets the user claim coins or open the VIP purchase
 * screen. The caller supplies four arguments (coinNum, signDayNum, signRules, vipFlag). initData
 * parses signRules, a JSON array, into SignModel entries, and initSign hands those entries to the
 * grid adapter. Signing in sends an encrypted POST; a success shows an animation dialog, and
 * closing it dismisses this fragment. On return from the VIP screen, a changed VIP flag triggers a
 * GET that refills the same fields and rebuilds the grid.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.adapter.SignGridAdapter;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.SignModel;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.ConnectServerFacade;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInNewDialog extends DialogFragment implements View.OnClickListener {
    private Context mContext;
    private GridView signGrid;
    private TextView openUpVip;
    private ImageView closeIcon;
    private TextView sign;
    /**
     * Coins granted for signing. They are sent in the sign request body and shown by the animation
     * dialog, and the refetch from the server overwrites them.
     */
    private int coinNum = 0;
    private int signDayNum = 0;
    private String signRules;
    private int vipFlag = 0;//进入弹框的时候初始的vip状态，判断用户是否在充值页面购买了vip会员
    /**
     * Raw list of SignModel, one entry per element of the rules array, in array order. It is
     * replaced by a new list on every parse rather than cleared.
     */
    private List dailySignList;
    private SignGridAdapter signGridAdapter = null;
    /**
     * Tag that links the VIP screen launch in onClick to its result in onActivityResult; any other
     * request code is ignored there.
     */
    private int REQUEST_CODE_FOR_RECHARGE = 105;

    public SignInNewDialog() {
    }

    /**
     * Sets no arguments, yet initData reads getArguments(). The caller must call setArguments with
     * the four keys before the dialog is shown, or the first getInt fails on a null Bundle.
     */
    public static SignInNewDialog newInstance() {
        SignInNewDialog signInNewDialog = new SignInNewDialog();
        return signInNewDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the view is inflated. The fully transparent
        // background lets the layout's own shape show instead of the default dialog frame.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.dialog_sign_new_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData fills mContext and dailySignList, which initSign passes to the
        // adapter, and initListener needs the views found by initView.
        initView(view);
        initData();
        initSign();
        initListener();
    }

    private void initListener() {
        openUpVip.setOnClickListener(this);
        sign.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    /**
     * Keys absent from the Bundle give 0 for the int fields and null for signRules.
     */
    private void initData() {
        mContext = getActivity();
        coinNum = getArguments().getInt("coinNum");
        signDayNum = getArguments().getInt("signDayNum");
        signRules = getArguments().getString("signRules");
        vipFlag = getArguments().getInt("vipFlag");
        dailySignList = new ArrayList();
        // A malformed entry throws JSONException partway through. The catch keeps the entries
        // parsed so far, so the grid shows a shorter list. Example:
        // [{"coinNum":5,"signDay":1,"vipFlag":0}] yields one SignModel with 5 coins on day 1.
        try {
            JSONArray jsonArray = new JSONArray(signRules);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    SignModel signModel = new SignModel();
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    signModel.setCoinNum(jsonObject.getInt("coinNum"));
                    signModel.setSignDay(jsonObject.getInt("signDay"));
                    signModel.setVipFlag(jsonObject.getInt("vipFlag"));
                    dailySignList.add(signModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        signGrid = (GridView) view.findViewById(R.id.sign_grid);
        openUpVip = (TextView) view.findViewById(R.id.new_sign_recharge);
        sign = (TextView) view.findViewById(R.id.new_sign);
        closeIcon = (ImageView) view.findViewById(R.id.vip_sign_close);

        // The label follows the cached VIP flag: exactly 1 picks the VIP text, and any other value
        // picks the alternate text.
        if (UserCacheManage.get().getVipFlag() == 1) {
            openUpVip.setText(getString(R.string.vip_sign_tip));
        } else {
            openUpVip.setText(getString(R.string.vip_sign_tip_two));
        }
    }

    /**
     * 初始化签到信息
     */
    public void initSign() {
        // Builds a new adapter from the current list and signed-day count, so calling this again
        // after a refetch replaces the grid's data.
        signGridAdapter = new SignGridAdapter(dailySignList, mContext, signDayNum);
        signGrid.setAdapter(signGridAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.new_sign_recharge) {//立即订阅
            // The route path is resolved to an Activity class so the fragment itself can call
            // startActivityForResult; that way the result comes back to this fragment's
            // onActivityResult.
            Postcard postcard = ARouter.getInstance().build("/user_module/VIPActivity");
            LogisticsCenter.completion(postcard);
            Class destination = postcard.getDestination();
            Intent intent = new Intent(getContext(), destination);
            intent.putExtra("formSign", false);
            startActivityForResult(intent, REQUEST_CODE_FOR_RECHARGE);
        } else if (id == R.id.new_sign) {//立即签到
            getCoinBySign();
        } else if (id == R.id.vip_sign_close) {//关闭弹窗
            dismiss();
        }
    }

    /**
     * 签到获取金币
     */
    private void getCoinBySign() {
        // A null result from checkNetwork means no connection. The user sees a toast and no
        // request is queued.
        if (ConnectServerFacade.getInstance().checkNetwork(mContext) == null) {
            MethodUtil.getInstance().showCustomToast(mContext, mContext.getString(R.string.network_error), 0);
            return;
        }
        MxrRequest mRequest = new MxrRequest(MxrRequest.Method.POST, URLS.SIGN, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (ResponseHelper.isErrorResponse(response)) {
                            Toast.makeText(mContext, R.string.str_signed_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String body = response.optString("Body");
                        // Body arrives encrypted. Once decrypted it holds a JSON-quoted string, so
                        // the comparisons include the quote characters. Any other non-empty text
                        // shows a network error, and an empty body shows nothing.
                        body = Cryption.decryption(body);
                        if (!TextUtils.isEmpty(body)) {
                            if ("\"True\"".equals(body)) {//签到成功
                                showSignAnimationDialog();
                            } else if ("\"False\"".equals(body)) {
                                Toast.makeText(mContext, R.string.str_signed_failed, Toast.LENGTH_SHORT).show();
                            } else {
                                MethodUtil.getInstance().showCustomToast(mContext,
                                        mContext.getString(R.string.network_error), 0);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, R.string.str_signed_failed, Toast.LENGTH_SHORT).show();
                MXRDebug.print("error");

            }
        }) {
            @Override
            public byte[] getBody() {
                // The body is built when Volley sends the request, not when it is created, so it
                // uses the coinNum value current at that moment. The device id is looked up by the
                // logged-in user's id, wayNo is fixed at 10, and encryptionBody encodes the whole
                // map.
                int userId = MXRDBManager.getInstance(mContext).getLoginUserID();
                String sdCardTempTag = DBUserManager.getInstance().getDeviceId(mContext, String.valueOf(userId));
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("userId", userId);
                paramMap.put("deviceId", sdCardTempTag);
                paramMap.put("wayNo", 10);
                paramMap.put("coinNum", coinNum);
                return encryptionBody(paramMap);
            }
        };
        // 设置请求队列
        VolleyManager.getInstance().addRequest(mRequest);
    }


    /**
     * 签到成功后弹出的动画弹窗
     */
    public void showSignAnimationDialog() {
        // The animation dialog receives the coin count. Its close callback is the only path here
        // that dismisses this fragment after a successful sign-in.
        SignAnimationDialog signAnimationDialog = new SignAnimationDialog(mContext, coinNum);
        signAnimationDialog.show();
        signAnimationDialog.setClicklistener(new SignAnimationDialog.ClickListenerInterface() {
            @Override
            public void doClose() {
                SignInNewDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // vipFlag still holds the value passed in the arguments. When the cached flag differs, the
        // user's VIP state changed on the purchase screen, so the sign rules are fetched again.
        // The label is refreshed whatever the result code.
        if (requestCode == REQUEST_CODE_FOR_RECHARGE) {
            if (vipFlag != UserCacheManage.get().getVipFlag()) {
                getSignDaysFromServer();
            }
            if (UserCacheManage.get().getVipFlag() == 1) {
                openUpVip.setText(getString(R.string.vip_sign_tip));
            } else {
                openUpVip.setText(getString(R.string.vip_sign_tip_two));
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 签到天数从服务器获取
     */
    public void getSignDaysFromServer() {

        // GET request with no body. Error responses and transport errors are only logged, and the
        // grid is left unchanged.
        MxrRequest mRequest = new MxrRequest(MxrRequest.Method.GET, URLS.NEW_SING_IN, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (ResponseHelper.isErrorResponse(response)) {
                            return;
                        }
                        String strBody = response.optString("Body");
                        String printStr = response.toString();
                        Log.d("addCoin/SignIn", printStr);
                        JSONObject jsonObject = null;
                        // The decrypted body is a JSON object whose signRules field is itself a
                        // string holding a JSON array, so it is parsed a second time.
                        String json = Cryption.decryption(strBody);
                        try {
                            jsonObject = new JSONObject(json);
                            coinNum = jsonObject.optInt("coinNum");
                            signDayNum = jsonObject.optInt("signDayNum");
                            signRules = jsonObject.optString("signRules");
                            // The list is replaced before parsing, but initSign runs only for a
                            // non-empty array. With an empty array the grid keeps its previous
                            // adapter and data.
                            dailySignList = new ArrayList();
                            JSONArray jsonArray = new JSONArray(signRules);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    SignModel signModel = new SignModel();
                                    JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                                    signModel.setCoinNum(jsonObject2.getInt("coinNum"));
                                    signModel.setSignDay(jsonObject2.getInt("signDay"));
                                    signModel.setVipFlag(jsonObject2.getInt("vipFlag"));
                                    dailySignList.add(signModel);
                                }
                                initSign();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MXRDebug.print("error");

            }
        });
        // 设置请求队列
        VolleyManager.getInstance().addRequest(mRequest);
    }

}
