/*
 * Builds the headers that identify the app, user and device to the backend. Each map holds fixed
 * OS-Type, Soft-Version and appId entries and an "mxr-key" entry. That key is a JSON object of
 * user, device, region and app fields, encrypted with Cryption, Base64-encoded and stripped of
 * line breaks. The boolean overload differs only in that it can send userId "0" for calls made
 * without login. getHeaderKey returns the key alone. User and device IDs are read from the
 * database on every call.
 */
package com.syviria.oldapp.dreambook.util.server;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class RequestHelper {

    /**
     * If building the JSON fails, the map is returned without "mxr-key".
     */
    public static Map<String,String> getHeader()
    {
        Map<String,String> header = new HashMap<>();
        header.put("OS-Type","android");
        header.put("Soft-Version", MXRConstant.CURRENT_VERSION);
        header.put("appId", MXRConstant.MXR_APPID);
        // The device ID is looked up by the logged-in user's ID converted to a string.
        int userID = MXRDBManager.getInstance(MainApplication.getApplication()).getLoginUserID();
        String deviceID = DBUserManager.getInstance().getDeviceId(MainApplication.getApplication(),String.valueOf(userID));
        String uuid = ((MainApplication)MainApplication.getApplication()).getUUID();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userID);
            jsonObject.put("deviceId", deviceID);
            jsonObject.put("region", MXRConstant.REGION);
            jsonObject.put("appVersion", MXRConstant.CURRENT_VERSION);
            jsonObject.put("osType", 2);
            jsonObject.put("deviceUnique", uuid);
            jsonObject.put("appId", MXRConstant.MXR_APPID);
            byte[] encry = Cryption.encryption(jsonObject.toString(), true);
            String keyString = Base64.encode(encry);
            // Any \r or \n in the Base64 text is removed, because a header value cannot span
            // lines.
            keyString = keyString.replace("\r","").replace("\n","");
            header.put("mxr-key", keyString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return header;
    }
    public static Map<String,String> getHeader(boolean isNotLogin)
    {
        Map<String,String> header = new HashMap<>();
        header.put("OS-Type","android");
        header.put("Soft-Version", MXRConstant.CURRENT_VERSION);
        header.put("appId", MXRConstant.MXR_APPID);
        int userID = MXRDBManager.getInstance(MainApplication.getApplication()).getLoginUserID();
        String deviceID = DBUserManager.getInstance().getDeviceId(MainApplication.getApplication(),String.valueOf(userID));
        String uuid = ((MainApplication)MainApplication.getApplication()).getUUID();
        JSONObject jsonObject = new JSONObject();
        try {
            // With isNotLogin the JSON carries the string "0", as "userId":"0", rather than the
            // numeric ID, as "userId":12.
            if(isNotLogin)
                jsonObject.put("userId", "0");
            else
            jsonObject.put("userId", userID);
            jsonObject.put("deviceId", deviceID);
            jsonObject.put("region", MXRConstant.REGION);
            jsonObject.put("appVersion", MXRConstant.CURRENT_VERSION);
            jsonObject.put("osType", 2);
            jsonObject.put("deviceUnique", uuid);
            jsonObject.put("appId", MXRConstant.MXR_APPID);
            byte[] encry = Cryption.encryption(jsonObject.toString(), true);
            String keyString = Base64.encode(encry);
            keyString = keyString.replace("\r","").replace("\n","");
            header.put("mxr-key", keyString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return header;
    }

    /**
     * Produces the same value as the "mxr-key" header from getHeader(), or null if building the
     * JSON fails.
     */
    public static String getHeaderKey()
    {
        int userID = MXRDBManager.getInstance(MainApplication.getApplication()).getLoginUserID();
        String deviceID = DBUserManager.getInstance().getDeviceId(MainApplication.getApplication(),String.valueOf(userID));
        String uuid = ((MainApplication)MainApplication.getApplication()).getUUID();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userID);
            jsonObject.put("deviceId", deviceID);
            jsonObject.put("region", MXRConstant.REGION);
            jsonObject.put("appVersion", MXRConstant.CURRENT_VERSION);
            jsonObject.put("osType", 2);
            jsonObject.put("deviceUnique", uuid);
            jsonObject.put("appId", MXRConstant.MXR_APPID);
            byte[] encry = Cryption.encryption(jsonObject.toString(), true);
            String keyString = Base64.encode(encry);
            keyString = keyString.replace("\r","").replace("\n","");
            return keyString;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
