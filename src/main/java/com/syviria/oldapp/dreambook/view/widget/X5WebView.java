package com.syviria.oldapp.dreambook.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syviria.oldapp.dreambook.util.server.ServerAddress;

/**
 * The web view of the web screens: an Android WebView with JavaScript on that opens links in
 * itself; page addresses go through ServerAddress.
 */
public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(ServerAddress.url(url));
    }
}
