package com.syviria.oldapp.dreambook.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** The app's shared helpers. */
public class MethodUtil {
    private static MethodUtil sInstance;

    public static synchronized MethodUtil getInstance() {
        if (sInstance == null) {
            sInstance = new MethodUtil();
        }
        return sInstance;
    }

    /** The address with each path segment URL-encoded (spaces, Chinese names); scheme, host and query kept. */
    public String encode(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        int start = path.indexOf("://") < 0 ? 0 : path.indexOf('/', path.indexOf("://") + 3);
        if (start < 0) {
            return url;
        }
        StringBuilder out = new StringBuilder(path.substring(0, start));
        String[] segments = path.substring(start).split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            out.append(i > 0 ? "/" : "");
            try {
                out.append(URLEncoder.encode(URLDecoder.decode(segments[i], "UTF-8"), "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                out.append(segments[i]);
            }
        }
        return out + (query < 0 ? "" : url.substring(query));
    }
}
