package com.syviria.network;

/** Creates a Retrofit interface on the app's Retrofit. */
public class HttpHelper {

    public static <T> T createApi(Class<T> api) {
        return RetrofitClient.get().create(api);
    }
}
