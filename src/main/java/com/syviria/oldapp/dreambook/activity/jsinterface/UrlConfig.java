/*
 * Builds web page URLs that carry the current user's identity and shared parameters. The user ID
 * comes from MXRDBManager, the device ID from DBUserManager keyed by that ID as a string, and the
 * device-unique value from MainApplication. The static methods do not call one another, and each
 * returns a new string.
 */
package com.syviria.oldapp.dreambook.activity.jsinterface;

import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

import java.util.Locale;

public class UrlConfig {

    /**
     * @param address 需要加参数的webUrl
     */
    public static String userLoginConfig(String address, boolean isModle) {
        int userID = MXRDBManager.getInstance(MainApplication.getApplication()).getLoginUserID();
        String deviceId = DBUserManager.getInstance().getDeviceId(MainApplication.getApplication(), String.valueOf(userID));
        String deviceUnique = ((MainApplication) MainApplication.getApplication()).getUUID();
        StringBuffer buffer = new StringBuffer(address);
        // The query starts with "?", so the address must not already have one. For user 5 the
        // result looks like
        // "address?userId=5&deviceId=d&uid=5&deviceUnique=u&culture=...&vip=...&v=...", with the
        // ID sent as both userId and uid.
        buffer.append("?").append("userId=").append(userID).append("&").append("deviceId=").append(deviceId).append("&")
                .append("uid=").append(userID).append("&").append("deviceUnique=").append(deviceUnique).append("&")
                .append("culture=").append(Locale.CHINA.equals(Locale.getDefault()) ? "zh-cn" : "en-us").append("&")
                .append("vip=").append(UserCacheManage.get().getVipFlag()).append("&")
                .append("v=").append(MXRConstant.CURRENT_VERSION);
        return buffer.toString();
    }

    /**
     * 在地址后拼接加密的用户信息和公共参数
     */
    public static String wordLink(String address) {

        int userID = MXRDBManager.getInstance(MainApplication.getApplication()).getLoginUserID();
        String deviceId = DBUserManager.getInstance().getDeviceId(MainApplication.getApplication(), String.valueOf(userID));
        String deviceUnique = ((MainApplication) MainApplication.getApplication()).getUUID();
        String userName = MXRDBManager.getInstance(MainApplication.getApplication()).getLoginUserName();
        // The encrypted user ID, device ID, platform name and user name are joined to the address
        // with hyphens, followed by the plain ID as user_id.
        address = String.format("%s-%s-%s-%s-%s&user_id=%s", address,
                Cryption.encryptionToStr(""+userID, true), Cryption.encryptionToStr(deviceId, true),
                Cryption.encryptionToStr("android", true), Cryption.encryptionToStr(userName, true),
                userID);
        StringBuffer buffer = new StringBuffer(address);
        // Starts with "&" because these parameters follow user_id; the list is the same as in
        // userLoginConfig.
        buffer.append("&").append("userId=").append(userID).append("&").append("deviceId=").append(deviceId).append("&")
                .append("uid=").append(userID).append("&").append("deviceUnique=").append(deviceUnique).append("&")
                .append("culture=").append(Locale.CHINA.equals(Locale.getDefault()) ? "zh-cn" : "en-us").append("&")
                .append("vip=").append(UserCacheManage.get().getVipFlag()).append("&")
                .append("v=").append(MXRConstant.CURRENT_VERSION);
        return buffer.toString();
    }

    public static String userNoLoginConfig(String address) {
        StringBuffer sb = new StringBuffer(address);
        // Logged-out pages get only this marker, with no identity fields.
        sb.append("?").append("nologin=no");

        return sb.toString();
    }
}
