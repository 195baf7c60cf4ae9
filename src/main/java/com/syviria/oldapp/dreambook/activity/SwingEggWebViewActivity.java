/*
 * Loads a web page whose address comes from the "url" Intent extra, after UrlConfig rewrites it
 * for the current login state, inside an AgentWeb view in the container layout. If the user is not
 * logged in, a login dialog opens with LOGIN_REQUEST, while the logged-out version of the page
 * loads behind it. Two Java objects are exposed to the page's scripts. When a started screen
 * returns, onActivityResult either asks for login again or calls back into the page through
 * hasLogin or addMxb. The pause, resume and destroy lifecycle steps are passed on to the
 * underlying WebView.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.jsinterface.BaseForJs;
import com.syviria.oldapp.dreambook.activity.jsinterface.SwingEggForJs;
import com.syviria.oldapp.dreambook.activity.jsinterface.UrlConfig;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.db.DBUserManager;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;

/**
 * Registers the activity under this path, so ARouter can open it by path; callers supply the page
 * address as the string extra "url".
 */
@Route(path = "/oldApp/SwingEggWebViewActivity")
public class SwingEggWebViewActivity extends AppCompatActivity {

    protected AgentWeb mAgentWeb;

    private LinearLayout mLinearLayout;

    private static final int LOGIN_REQUEST = 1;

    private static final int TASK_REQUEST = 2;

    private String resultUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_test);
        mLinearLayout = (LinearLayout) this.findViewById(R.id.container);

        // Login state decides two things: which URL variant is loaded, and whether the login
        // prompt appears. The prompt uses LOGIN_REQUEST, so its return lands in the first case of
        // onActivityResult.
        boolean isUserLogin = MethodUtil.getInstance().isUserLogin(this);
        String originalUrl = "";
        String url = getIntent().getStringExtra("url");
        if (isUserLogin) {
            originalUrl = UrlConfig.userLoginConfig(url, true);
        } else {
            MaterialDialogUtil.showLoginDialog(SwingEggWebViewActivity.this, LOGIN_REQUEST, getString(R.string.need_login));
            originalUrl = UrlConfig.userNoLoginConfig(url);
        }
        Log.d("SWING-1", originalUrl);
        // AgentWeb builds the WebView inside mLinearLayout and fills it, since -1 is MATCH_PARENT
        // for width and height. It wires in the two clients declared below, uses the error layout
        // when the main frame fails, and asks the user before handing a link to another app.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(new WebLayout(this))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()//创建AgentWeb。
                .ready()
                .go(originalUrl);

        // The cast requires the WebView's parent, which comes from the WebLayout set above, to be
        // a TwinklingRefreshLayout, or it throws ClassCastException. All four switches turn off
        // its pull, overscroll and load-more behaviour, so it only hosts the page.
        TwinklingRefreshLayout twinklingRefreshLayout = (TwinklingRefreshLayout) mAgentWeb.getWebCreator().getWebView().getParent();
        twinklingRefreshLayout.setNestedScrollingEnabled(false);
        twinklingRefreshLayout.setEnableOverScroll(false);
        twinklingRefreshLayout.setEnableLoadmore(false);
        twinklingRefreshLayout.setEnableRefresh(false);
        // Page scripts see these objects under the names adSwingEgg and BASE. SwingEggForJs
        // receives both the AgentWeb and this activity, and BaseForJs receives only the activity.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("adSwingEgg", new SwingEggForJs(mAgentWeb, this));
        mAgentWeb.getJsInterfaceHolder().addJavaObject("BASE", new BaseForJs(this));
    }

    /**
     * Field initializers run when the activity is constructed, so this client already exists when
     * onCreate passes it to the builder. It only logs progress and keeps the default title
     * handling.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("Info", "onProgress:" + newProgress);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Link loading is left to the default handling through super, and page starts are only logged.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view,request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Do not load pages whose certificate could not be verified
            sslErrorHandler.cancel();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login check runs for every request code. While the user is still logged out, the
        // dialog reopens with LOGIN_REQUEST and super is skipped, so each return prompts again
        // until login succeeds.
        if (!MethodUtil.getInstance().isUserLogin(this)) {
            MaterialDialogUtil.showLoginDialog(SwingEggWebViewActivity.this, LOGIN_REQUEST, getString(R.string.need_login));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case LOGIN_REQUEST:
                    // uid is read from the local login record, and device_id is looked up for that
                    // uid, so both belong to the account that has just signed in.
                    MXRDBManager MXRDB = MXRDBManager.getInstance(MainApplication.getApplication());
                    int uid = MXRDB.getLoginUserID();
                    String device_id = DBUserManager.getInstance().getDeviceId(MainApplication.getApplication(),
                            String.valueOf(uid));
                    String uuid = ((MainApplication) MainApplication.getApplication()).getUUID();
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(uid);
                    buffer.append(",");
                    buffer.append(device_id);
                    buffer.append(",");
                    buffer.append(uuid);
                    // Calls the page's hasLogin function with four string arguments, in this
                    // order: uid, device id, app UUID and the cached VIP flag.
                    mAgentWeb.getJsAccessEntrace().quickCallJs("hasLogin", uid + "", device_id, uuid, UserCacheManage.get().getVipFlag() + "");
                    break;
                case TASK_REQUEST:
                    // Notifies the page through addMxb, with no arguments, when a TASK_REQUEST
                    // screen returns.
                    mAgentWeb.getJsAccessEntrace().quickCallJs("addMxb");
                    break;
            }
        }

    }

    @Override
    protected void onPause() {
        if (mWebChromeClient != null) {
            mWebChromeClient.onHideCustomView();
        }
        mAgentWeb.getUrlLoader().reload();
        // WebView.onPause exists only from API 11, hence the guard. It pauses the page's
        // processing while the activity is hidden, and onResume below undoes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAgentWeb.getWebCreator().getWebView().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes the WebView before the activity's own resume, undoing the pause above.
        mAgentWeb.getWebCreator().getWebView().onResume();
        super.onResume();
    }

    /**
     * Tears down the WebView when the activity ends, so mAgentWeb is not usable after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgentWeb.getWebCreator().getWebView().stopLoading();
        mAgentWeb.getWebCreator().getWebView().destroy();
        mAgentWeb.getWebCreator().getWebView().clearCache(true);
        mAgentWeb.getWebCreator().getWebView().clearHistory();
    }
}
