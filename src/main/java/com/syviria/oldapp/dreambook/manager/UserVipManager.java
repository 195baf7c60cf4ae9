/*
 * Refreshes the logged-in user's profile and VIP state from the server and stores the results in
 * the local user row of MXRDBManager and in the shared UserCacheManage cache. refreshUserInfo does
 * nothing unless a user is logged in. Otherwise it queues a GET for the user info and then,
 * without waiting for the reply, a GET for the VIP coupon. The reply handler picks the avatar path
 * from the audit status, caps the shown age, caches VIP dates and remaining days, and saves gift
 * days and a coupon date when they are present.
 */
package com.syviria.oldapp.dreambook.manager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.User;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MXRDebug;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.oldapp.dreambook.util.StringKit;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVipManager {
    private static final String TAG = "UserVipManager";
    /**
     * 刷新用户信息
     */
    public static void refreshUserInfo(final Context context) {

        // Neither request is sent when no user is logged in.
        if (!MethodUtil.getInstance().isUserLogin(context)) {
            return;
        }
        String url = URLS.GET_USER_INFO_NEW;
        MxrRequest refreshRequest = new MxrRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (ResponseHelper.isErrorResponse(response)) {
                            return;
                        }
                        String responseBody = Cryption.decryption(response.optString("Body"));
                        Log.d("GET_USER_INFO_NEW", responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            // The stored user is read when the reply arrives and written back
                            // through updateUser once all fields are set.
                            User user = MXRDBManager.getInstance(context).getUserIfExist();
                            // optInt and optString return 0 or empty text for absent fields, so a
                            // missing vipFlag or hasPresent counts as off.
                            int userAuthority = jsonObject.optInt("userAuthority");
                            String userPressIds = jsonObject.optString("userPressIds");
                            String age = jsonObject.optString("age");
                            int vipFlag = jsonObject.optInt("vipFlag");
                            int hasPresent = jsonObject.optInt("hasPresent");
                            int pgcRole = jsonObject.optInt("pgcRoleType");

                            // Status 0 uses auditUserIcon, and a missing one throws, which is
                            // caught below and skips the rest of the update. Status 1 uses
                            // userIcon or an empty path. Any other status leaves the path
                            // unchanged, and an absent status clears it.
                            if (jsonObject.has("auditStatus")) {
                                int auditStatus = jsonObject.getInt("auditStatus");
                                if (auditStatus == 0) {
                                    //审计中
                                    user.setImagePath(jsonObject.getString("auditUserIcon"));
                                } else if (auditStatus == 1) {
                                    //审计成功
                                    String url = jsonObject.has("userIcon") ? jsonObject.getString("userIcon") : "";
                                    user.setImagePath(url);
                                }
                            } else {
                                user.setImagePath("");
                            }

                            // A numeric age above 15 is stored as "15+", so 16 becomes "15+" while
                            // 15 stays "15". Text that is not a number leaves the stored age
                            // unchanged.
                            if (StringKit.isNotEmpty(age)) {
                                try {
                                    if (Integer.parseInt(age) > 15) { //显示为15+
                                        age = "15+";
                                    }
                                    user.setAge(age);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            // VIP dates and remaining days are cached only when vipFlag is 1;
                            // otherwise the values cached earlier stay.
                            if (vipFlag == 1) {
                                String startDate = jsonObject.optString("startDate");
                                String endDate = jsonObject.optString("endDate");
                                UserCacheManage.get().setVipStartDate(startDate);
                                UserCacheManage.get().setVipEndDate(endDate);

                                // endDate must match this pattern. If it does not parse, the dates
                                // are still cached but vipOverDays is not updated.
                                String pattern = "yyyy-MM-dd HH:mm:ss";
                                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                                Date curTime = new Date(System.currentTimeMillis());//获取当前时间

                                int vipOverDays = 0;
                                try {
                                    Date endDateD = sdf.parse(endDate);
                                    vipOverDays = getTimeDistance(curTime, endDateD);
                                    UserCacheManage.get().setVipOverDays(vipOverDays);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                            // pgcRole, vipFlag and hasPresent are cached on every successful
                            // reply, whatever their values.
                            UserCacheManage.get().setPgcRole(pgcRole);
                            UserCacheManage.get().setVipFlag(vipFlag);
                            //赠送
                            if (hasPresent == 1) {
                                // Gift days are stored only when hasPresent is 1.
                                int days = jsonObject.optInt("presentDays");
                                UserCacheManage.get().setPresentDays(days);
                            }
                            UserCacheManage.get().setHasPresent(hasPresent);

                            user.setUserAuthority(userAuthority);
                            user.setUserPressIds(userPressIds);
                            // This database write comes after the cache updates, so a
                            // JSONException thrown earlier skips it.
                            MXRDBManager.getInstance(context).updateUser(user);
                            // The coupon date goes to preferences only when the reply contains the
                            // key.
                            if (jsonObject.has("couponNewDate")) {
                                String couponNewDate = jsonObject.optString("couponNewDate");
                                PreferenceKit.putString(context, "couponNewDate", couponNewDate);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only printed, and cached user data keeps its earlier values.
                MXRDebug.print(volleyError.getMessage());
            }
        });
        // The coupon request is queued right after this one, so the two run independently and can
        // finish in either order.
        VolleyManager.getInstance().addRequest(refreshRequest);


        //领取用户虚拟优惠券
        getVipCoupon(context);
    }

    /**
     * Counts calendar days from startDate to endDate. Example: start at 10:00 on the 1st, end at
     * 09:00 on the 3rd. That is 47 hours, so dayNum is 1. Stepping the end back 2 days lands on
     * the 1st, which matches, so the result is 2. If the end is at 11:00 on the 3rd instead, the
     * gap is 49 hours and dayNum is 2. Stepping back 3 days lands on the previous day, which does
     * not match, so the result is again 2.
     */
    private static int getTimeDistance(Date startDate, Date endDate) {
        int days = 0;
        Calendar can1 = Calendar.getInstance();
        can1.setTime(startDate);
        Calendar can2 = Calendar.getInstance();
        can2.setTime(endDate);

        long sTime = can1.getTime().getTime();
        long endTime = can2.getTime().getTime();

        // Integer division drops any partial day.
        int dayNum = (int) ((endTime - sTime) / (24 * 60 * 60 * 1000));
        can2.add(Calendar.DAY_OF_MONTH, -dayNum);
        can2.add(Calendar.DAY_OF_MONTH, -1);

        int day1 = can1.get(Calendar.DAY_OF_MONTH);
        int day2 = can2.get(Calendar.DAY_OF_MONTH);

        // days stays 0, so the result is dayNum or dayNum + 1.
        return day1 == day2 ? days + dayNum + 1 : days + dayNum;
    }

    /**
     * Requests the VIP coupon. A successful reply is decrypted and only logged, and a failure is
     * only printed.
     */
    public static void getVipCoupon(final Context context) {
        MxrRequest refreshRequest = new MxrRequest(Request.Method.GET, URLS.VIP_GET_COUPON, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (ResponseHelper.isErrorResponse(response)) {
                            return;
                        }
                        String responseBody = Cryption.decryption(response.optString("Body"));
                        Log.d("getVipCoupon", responseBody);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MXRDebug.print(volleyError.getMessage());
            }
        });
        VolleyManager.getInstance().addRequest(refreshRequest);
    }
}
