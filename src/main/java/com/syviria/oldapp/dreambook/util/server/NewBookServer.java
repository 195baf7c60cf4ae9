/*
 * Calls two backend endpoints through ARUtil and decodes their replies. The hot-search request
 * returns the decrypted text of the JSON "Body" field. The login upload decrypts the reply and
 * copies the first entry of "ResultData" into a User, converting the sex field to an int with
 * convertToInt.
 */
package com.syviria.oldapp.dreambook.util.server;

import android.text.TextUtils;

import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.User;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.Cryption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBookServer {
    public String requestServerForHotSearchWords(String method, String[] datas) {
        // GET on BASIC_URL with the path "search/hot/words"; the result name is the method
        // argument plus "Result".
        String reslut = ARUtil.getInstance().connServerGet(URLS.BASIC_URL, "search/hot/words", ARUtil.getInstance().getArgsValue(datas),method+"Result",1);
        try {
            if(!TextUtils.isEmpty(reslut))
            {
                // A missing Body yields an empty string, which is still decrypted. A reply that is
                // not JSON is returned raw, and an empty reply is returned unchanged.
                reslut = new JSONObject(reslut).optString("Body");
                reslut = Cryption.decryption(reslut);
            }
        } catch (JSONException e) {
        }
        return reslut;
    }

    public static final String CHECK_NEW_VERSION = "/core/app/version/check";

    /**
     * Returns null for an empty reply, or when the decrypted text is not JSON. Once the User
     * exists, a later JSON error returns it partly filled. For example, an empty ResultData throws
     * at getJSONObject(0), leaving only the back code and the message set.
     */
    public User uploadUserLoginInfo(String[] datas) {
        String result = ARUtil.getInstance().connServer3("http://book-service.example/service.asmx",
                "UserLogin", ARUtil.getInstance().getArgsValue(datas), "UserLoginResult");
        User user = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                result = Cryption.decryption(result);
                JSONObject jo = new JSONObject(result);
                user = new User();
                user.setUserBackCode(jo.getInt("HResult"));
                user.setErrorMsg(jo.getString("ResultMessage"));
                JSONArray ja = jo.getJSONArray("ResultData");
                user.setUserID(ja.getJSONObject(0).getInt("userID"));
                user.setAccountType(ja.getJSONObject(0).getInt("userType"));
                user.setName(ja.getJSONObject(0).getString("userNickName"));
                user.setImagePath(ja.getJSONObject(0).getString("userIcon"));
                user.setGender(convertToInt(ja.getJSONObject(0).getString("userSex")));
                user.setProvinceID(ja.getJSONObject(0).getString("userProvince"));
                user.setCityID(ja.getJSONObject(0).getString("userCity"));
                user.setAreaID(ja.getJSONObject(0).getString("userArea"));
                user.setSchoolID(ja.getJSONObject(0).getString("userSchool"));
                user.setClassID(ja.getJSONObject(0).getString("userClass"));
                user.setFullName(ja.getJSONObject(0).getString("userFullName"));
                user.setAge(ja.getJSONObject(0).getString("userAgeRange"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Returns 0 for anything not made of digits only, such as "-1" or "M". It also returns 0 for
     * "" and for digit strings that overflow an int, such as "99999999999", because parseInt
     * throws on both.
     */
    private int convertToInt(String str)
    {
        if(TextUtils.isDigitsOnly(str))
        {
            try
            {
                return Integer.parseInt(str);
            }
            catch (NumberFormatException ne)
            {
            }
        }
        return 0;
    }
}
