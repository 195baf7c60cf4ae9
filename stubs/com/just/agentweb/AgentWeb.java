/*
 * Stand-in for AgentWeb 4 (com.just.agentweb), which no registry serves. It hands on to Android's
 * WebView: the builder puts the web layout's WebView (or a new one) into the parent with the given
 * clients and JavaScript on; go(url) loads the page; the JS interface holder, the JS entrance
 * (quickCallJs calls a page function with string arguments) and the URL loader act on that WebView.
 */
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final WebView mWebView;

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    public class WebCreator {
        public WebView getWebView() {
            return mWebView;
        }
    }

    public class JsInterfaceHolder {
        @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            mWebView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class JsAccessEntrace {
        /** Calls the page's function with the arguments as JavaScript strings. */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder("javascript:").append(method).append("(");
            for (int i = 0; i < params.length; i++) {
                String param = params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'");
                js.append(i > 0 ? "," : "").append("'").append(param).append("'");
            }
            mWebView.loadUrl(js.append(")").toString());
        }
    }

    public class UrlLoader {
        public void reload() {
            mWebView.reload();
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mParams;
        private WebChromeClient mChromeClient;
        private WebViewClient mViewClient;
        private IWebLayout mWebLayout;
        private AgentWeb mAgentWeb;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            mParent = parent;
            mParams = params;
            return this;
        }

        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            mChromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            mViewClient = client;
            return this;
        }

        public Builder setMainFrameErrorView(int layout, int clickId) {
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        public Builder setWebLayout(IWebLayout webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownUrl() {
            return this;
        }

        /** Makes the WebView and puts it (in the web layout, where one is set) into the parent. */
        @SuppressLint("SetJavaScriptEnabled")
        public Builder createAgentWeb() {
            WebView webView = mWebLayout != null ? mWebLayout.getWebView() : new WebView(mActivity);
            View root = mWebLayout != null ? mWebLayout.getLayout() : webView;
            webView.getSettings().setJavaScriptEnabled(true);
            if (mChromeClient != null) {
                webView.setWebChromeClient(mChromeClient);
            }
            webView.setWebViewClient(mViewClient != null ? mViewClient : new WebViewClient());
            mParent.addView(root, mParams);
            mAgentWeb = new AgentWeb(webView);
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            mAgentWeb.mWebView.loadUrl(url);
            return mAgentWeb;
        }
    }
}
