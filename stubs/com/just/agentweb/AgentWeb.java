/*
 * Stand-in for AgentWeb 4 (com.just.agentweb), which no registry serves. It hands on to Android's
 * WebView: the builder puts the web layout's WebView (or a new one) into the parent with the given
 * clients and JavaScript on; go(url) loads the page; the JS interface holder, the JS entrance
 * (quickCallJs calls a page function with string arguments) and the URL loader act on that WebView.
 * A failed main-frame load shows the main-frame error layout over the page; a tap on it (or on its
 * view of the given id) reloads, and a load that finishes without error takes it away.
 */
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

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

    /** Hands each call on to the page's client and shows or hides the error layout. */
    private static class ErrorViewClient extends WebViewClient {
        private final WebViewClient mClient;
        private final View mErrorView;
        private boolean mFailed;

        ErrorViewClient(WebViewClient client, View errorView) {
            mClient = client;
            mErrorView = errorView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return mClient.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mFailed = false;
            mClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mFailed && mErrorView != null) {
                mErrorView.setVisibility(View.GONE);
            }
            mClient.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                showError();
            }
            mClient.onReceivedError(view, request, error);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showError();
            mClient.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            mClient.onReceivedSslError(view, handler, error);
        }

        private void showError() {
            mFailed = true;
            if (mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.bringToFront();
            }
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mParams;
        private WebChromeClient mChromeClient;
        private WebViewClient mViewClient;
        private IWebLayout mWebLayout;
        private int mErrorLayout;
        private int mErrorClickId = -1;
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

        /** The layout shown over the page when its main frame fails to load; a tap on clickId (-1: anywhere) reloads. */
        public Builder setMainFrameErrorView(int layout, int clickId) {
            mErrorLayout = layout;
            mErrorClickId = clickId;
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

        /**
         * Makes the WebView and puts it (in the web layout, where one is set) into the parent, with
         * the error layout, hidden, over it.
         */
        @SuppressLint("SetJavaScriptEnabled")
        public Builder createAgentWeb() {
            final WebView webView = mWebLayout != null ? mWebLayout.getWebView() : new WebView(mActivity);
            View root = mWebLayout != null ? mWebLayout.getLayout() : webView;
            webView.getSettings().setJavaScriptEnabled(true);
            if (mChromeClient != null) {
                webView.setWebChromeClient(mChromeClient);
            }
            FrameLayout frame = new FrameLayout(mActivity);
            frame.addView(root, new FrameLayout.LayoutParams(-1, -1));
            View errorView = null;
            if (mErrorLayout != 0) {
                errorView = LayoutInflater.from(mActivity).inflate(mErrorLayout, frame, false);
                errorView.setVisibility(View.GONE);
                frame.addView(errorView);
                final View error = errorView;
                View reload = mErrorClickId == -1 ? errorView : errorView.findViewById(mErrorClickId);
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        error.setVisibility(View.GONE);
                        webView.reload();
                    }
                });
            }
            webView.setWebViewClient(new ErrorViewClient(mViewClient != null ? mViewClient : new WebViewClient(), errorView));
            mParent.addView(frame, mParams);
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
