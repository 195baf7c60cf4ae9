/*
 * Stand-in for AgentWeb's IWebLayout (com.just.agentweb), which no registry serves: the view that
 * holds the WebView, and the WebView itself.
 */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout<T extends WebView, V extends ViewGroup> {
    V getLayout();

    T getWebView();
}
