/*
 * Loads the coupon-centre page through MePageActivity's hooks: pageUrl picks the address by
 * sign-in state, and addBridge exposes a BaseForJs object to the page's script as BASE. When the
 * script reports a right-hand button, the callback moves to the UI thread and relabels the
 * me_page_text view. It also wires that view to load the link, resolved by ServerAddress.url, into
 * the me_page_web WebView.
 */
package com.syviria.oldapp.dreambook.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.jsinterface.BaseForJs;
import com.syviria.oldapp.dreambook.activity.jsinterface.UrlConfig;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.server.ServerAddress;

/**
 * The coupon-centre web page (see MePageActivity), the server's, with the signed-in user; its
 * script reaches the app as "BASE", and the page's right button (showRightBtn) shows under the
 * title and opens its link in the page.
 */
@Route(path = "/oldApp/X5WebCouponCenterActivity")
public class X5WebCouponCenterActivity extends MePageActivity {

    public interface IChangeX5Url {
        void showRightBtn(String resourceName, String link);
    }

    @Override
    protected String pageUrl() {
        // Signed-in users get COUPON_CENTER passed through UrlConfig.userLoginConfig with true;
        // others get the bare address.
        return MethodUtil.getInstance().isUserLogin(this) ? UrlConfig.userLoginConfig(URLS.COUPON_CENTER, true)
                : URLS.COUPON_CENTER;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void addBridge(WebView web) {
        web.addJavascriptInterface(new BaseForJs(new IChangeX5Url() {
            @Override
            public void showRightBtn(final String resourceName, final String link) {
                // WebView calls JavaScript-interface methods on its own background thread, so view
                // changes have to be posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView button = (TextView) findViewById(R.id.me_page_text);
                        button.setText(resourceName);
                        // Each report replaces the previous label and listener, so the button
                        // opens the latest link reported.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((WebView) findViewById(R.id.me_page_web)).loadUrl(ServerAddress.url(link));
                            }
                        });
                    }
                });
            }
        }, this), "BASE");
    }
}
