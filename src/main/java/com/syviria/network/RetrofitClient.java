/*
 * Builds one shared Retrofit on first use. Each request passes through an OkHttp interceptor that
 * rewrites its URL with ServerAddress.url and sets the app headers. Bodies go through the envelope
 * converters: a request object is turned into JSON and encrypted. A response must report success
 * in its Header before its Body string is decrypted into the declared type. Service interfaces may
 * return RxJava2 types.
 */
package com.syviria.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.server.RequestHelper;
import com.syviria.oldapp.dreambook.util.server.ServerAddress;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's Retrofit: paths from the server root, the app's headers (with mxr-key) on every
 * request, and answers read from the envelope {"Header":{"ErrCode",...},"Body":"<encrypted>"}.
 */
public class RetrofitClient {
    /**
     * Set once inside get() while holding the class lock, and never reset.
     */
    private static Retrofit sRetrofit;

    /**
     * Synchronized so that threads calling at the same moment still build a single instance.
     */
    public static synchronized Retrofit get() {
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // The URL seen here is already resolved against the base URL, and
                        // ServerAddress.url gets the whole string.
                        Request.Builder request = chain.request().newBuilder()
                                .url(ServerAddress.url(chain.request().url().toString()));
                        // The headers are read again for every request, so a change in
                        // RequestHelper applies to the next call.
                        for (Map.Entry<String, String> header : RequestHelper.getHeader().entrySet()) {
                            // header() replaces a header of the same name instead of adding a
                            // second one.
                            request.header(header.getKey(), header.getValue());
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            // Retrofit rejects a base URL that does not end in "/", which is why the slash is
            // appended.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(URLS.BASIC_URL + "/")
                    .client(client)
                    .addConverterFactory(new EnvelopeConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit;
    }

    /** The envelope's decrypted Body as the declared type; an ErrCode other than 0 is an error. */
    private static class EnvelopeConverterFactory extends Converter.Factory {
        private final Gson mGson = new Gson();

        /** A @Body as its JSON, encrypted with the app's cipher. */
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Passing type to toJson keeps the generic type information. The body is the encrypted
            // text sent as plain text.
            return value -> RequestBody.create(MediaType.parse("text/plain; charset=utf-8"),
                    Cryption.encryptionToStr(mGson.toJson(value, type), true));
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return (Converter<ResponseBody, Object>) value -> {
                // string() reads the whole response and closes it.
                JsonObject envelope = new JsonParser().parse(value.string()).getAsJsonObject();
                JsonObject header = envelope.getAsJsonObject("Header");
                // For example, ErrCode 0 goes on to decode the Body, while ErrCode 3 throws an
                // IOException carrying ErrMsg, which reaches an Rx caller's onError.
                if (header.get("ErrCode").getAsInt() != 0) {
                    throw new IOException(header.get("ErrMsg").getAsString());
                }
                return mGson.fromJson(Cryption.decryption(envelope.get("Body").getAsString()), type);
            };
        }
    }
}
