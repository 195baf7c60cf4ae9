package com.syviria.oldapp.dreambook.util.upload;

import android.util.Log;

import com.google.gson.JsonObject;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.ZoneInfo;
import com.syviria.network.RetrofitClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Qiniu upload tokens. The token for a key comes from the app's server, with the upload host
 * that serves it; that host is handed to Qiniu's AutoZone as the zone of the token, which is what
 * Qiniu's own zone query would have answered, so that UploadManager puts the file there.
 */
public class QNUpload {
    private static final String TAG = "QNUpload";

    interface TokenApi {
        @GET("/qiniu/token")
        Observable<JsonObject> token(@Query("key") String key);
    }

    /** The upload token for this key, or null where the server gives none. */
    public static String getPgcToken(String key) {
        try {
            JsonObject answer = RetrofitClient.get().create(TokenApi.class).token(key)
                    .subscribeOn(Schedulers.io()).blockingFirst();
            String token = answer.get("token").getAsString();
            setUpHost(token, answer.get("upHost").getAsString());
            return token;
        } catch (Exception e) {
            Log.w(TAG, "no token for " + key, e);
            return null;
        }
    }

    private static void setUpHost(String token, String upHost) throws ReflectiveOperationException {
        Method index = Class.forName(AutoZone.class.getName() + "$ZoneIndex").getDeclaredMethod("getFromToken", String.class);
        index.setAccessible(true);
        Field zones = AutoZone.class.getDeclaredField("zones");
        zones.setAccessible(true);
        Map<String, Long> frozen = new HashMap<>();
        frozen.put(upHost, 0L);
        @SuppressWarnings("unchecked")
        Map<Object, ZoneInfo> map = (Map<Object, ZoneInfo>) zones.get(AutoZone.autoZone);
        map.put(index.invoke(null, token), new ZoneInfo(3600, Collections.singletonList(upHost), frozen));
    }
}
