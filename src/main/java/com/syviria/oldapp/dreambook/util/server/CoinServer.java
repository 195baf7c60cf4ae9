/*
 * Fetches the coin count from the server in one GET and reports it through the listener before
 * returning, either as a count or as a failure message.
 */
package com.syviria.oldapp.dreambook.util.server;

import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.Cryption;

import org.json.JSONObject;

/** The user's coins. */
public class CoinServer {

    public void getMyCoin(IServerGetTotalCoinListener listener, String version, String deviceID) {
        // Turns MYCOIN_READ into a path by cutting off BASIC_URL and the one separator after it,
        // so MYCOIN_READ must begin with BASIC_URL.
        String answer = ARUtil.getInstance().connServerGet(URLS.BASIC_URL, URLS.MYCOIN_READ.substring(URLS.BASIC_URL.length() + 1),
                ARUtil.getInstance().getArgsValue(new String[]{version, deviceID}), "MyCoinResult", 1);
        try {
            JSONObject body = new JSONObject(Cryption.decryption(new JSONObject(answer).optString("Body")));
            listener.onGetCompleted(body.optInt("coinNum"));
        } catch (Exception e) {
            // Any failure ends here, such as a null answer, bad JSON or a Body that does not
            // decrypt; String.valueOf turns a null message into "null".
            listener.onGetFailed(String.valueOf(e.getMessage()));
        }
    }

    public interface IServerGetTotalCoinListener {
        void onGetFailed(String message);

        void onGetCompleted(int coins);
    }
}
