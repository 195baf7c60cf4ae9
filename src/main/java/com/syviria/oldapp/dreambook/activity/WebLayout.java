/*
 * Builds the view pair that AgentWeb asks for: a WebView placed as the only child of a
 * TwinklingRefreshLayout. Both are made once in the constructor, so every getLayout and getWebView
 * call returns the same two instances.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.just.agentweb.IWebLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/** AgentWeb's web layout for the web screens: the WebView inside a TwinklingRefreshLayout. */
public class WebLayout implements IWebLayout<WebView, TwinklingRefreshLayout> {
    private final TwinklingRefreshLayout mLayout;
    private final WebView mWebView;

    public WebLayout(Activity activity) {
        mLayout = new TwinklingRefreshLayout(activity);
        mWebView = new WebView(activity);
        mLayout.addView(mWebView);
    }

    @Override
    public TwinklingRefreshLayout getLayout() {
        return mLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
