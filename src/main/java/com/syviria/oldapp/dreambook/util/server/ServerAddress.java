package com.syviria.oldapp.dreambook.util.server;

/**
 * The one setting that points the app at another server: the system property
 * {@code bookstore.server} (such as {@code http://127.0.0.1:8080}). Where it is set, every
 * absolute http(s) URL that the app requests goes to that server, path and query kept; where
 * it is not, URLs stay as the code names them.
 */
public class ServerAddress {
    public static final String PROPERTY = "bookstore.server";

    public static String url(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || url == null || !url.matches("(?s)https?://.*")) {
            return url;
        }
        return url.replaceFirst("^https?://[^/?#]*", server);
    }
}
