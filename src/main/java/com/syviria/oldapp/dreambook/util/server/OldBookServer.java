/*
 * Client for an older web service at one fixed URL. It fetches the advertising list and asks the
 * server to email a book. Both calls go through ARUtil with a method name and the matching
 * "...Result" element, then decrypt the reply with Cryption and parse it as JSON.
 */
package com.syviria.oldapp.dreambook.util.server;

import android.text.TextUtils;

import com.syviria.oldapp.dreambook.model.Advertising;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.Cryption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldBookServer {
    private static final String URL = "http://multimedia-book.example:2632/Services/MultimediaBookService.asmx";
    private final static String BOOK_SEND_TO_EMAIL = "BookSendToEmail";
    private final static String GET_ADVERTISE = "GuangGao";
    private final static String UPLOAD_DEVICE = "SynchronizationGetDevice";
    /**
     * 广告网络接口，获取广告信息
     */
    public List<Advertising> getAdvertistingData() {
        // GuangGao takes no arguments, so an empty array is passed to getArgsValue.
        String json = ARUtil.getInstance().connServer(URL, GET_ADVERTISE, ARUtil.getInstance().getArgsValue(new String[0]), "GuangGaoResult");
        List<Advertising> listA = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // The list is created before parsing. A JSON error partway returns the entries
                // read so far: a third entry without "Icon" yields a list of two. A bad top-level
                // reply yields an empty list, and an empty reply leaves null.
                listA = new ArrayList<Advertising>();
                String result = Cryption.decryption(json);
                JSONObject jo = new JSONObject(result);
                JSONArray ja = jo.getJSONArray("advertising");
                for (int i = 0; i < ja.length(); i++) {
                    Advertising advertising = new Advertising();
                    JSONObject jo1 = ja.getJSONObject(i);
                    advertising.setAdvertisingId(jo1.getString("ID"));
                    advertising.setAdvertisingTitle(jo1.getString("Title"));
                    advertising.setAdvertisingIntroduction(jo1.getString("Introduction"));
                    advertising.setAdvertisingIcon(jo1.getString("Icon"));
                    advertising.setAdvertisingBackground(jo1.getString("BackGround"));
                    advertising.setAdvertisingType(jo1.getString("Type"));
                    advertising.setAdvertisingLinkData(jo1.getString("LinkData"));
                    listA.add(advertising);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listA;
    }

    /**
     * 发送邮件到邮箱
     *
     * @param mail   邮箱地址
     * @param bookid 书籍ID
     */
    public boolean sendMail(String mail, String bookid) {
        // Empty arguments return false before any request is made.
        if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(bookid))
            return false;
        String json = ARUtil.getInstance().connServer2(URL, BOOK_SEND_TO_EMAIL,
                ARUtil.getInstance().getArgsValue(new String[]{mail, bookid}), BOOK_SEND_TO_EMAIL + "Result");
        if (!TextUtils.isEmpty(json)) {
            try {
                String result = Cryption.decryption(json);
                JSONObject jo = new JSONObject(result);
                // A missing HResult defaults to "1", which is not a success. A digits-only string
                // cannot be negative, so only a zero value such as "0" or "00" returns true. A
                // positive code falls through to the final false. An empty string passes
                // isDigitsOnly and then parseInt throws, which also gives false.
                String result_str = jo.optString("HResult","1");
                if (TextUtils.isDigitsOnly(result_str)) {
                    int code = Integer.parseInt(result_str);
                    if (code <= 0)
                        return true;
                } else
                    return false;

            } catch (JSONException e) {
                return false;
            } catch (NumberFormatException ne) {
                return false;
            }
        }

        return false;
    }

}
