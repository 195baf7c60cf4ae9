package com.syviria.oldapp.dreambook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.util.server.ServerAddress;

/**
 * The plain form of the pages the me screen opens: the page's title (its label in the manifest)
 * and, where the caller hands a web address ("url" or "MessageUrl"), that page, with JavaScript.
 */
public class MePageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_page);
        ((TextView) findViewById(R.id.me_page_title)).setText(getTitle());
        String url = pageUrl();
        if (!TextUtils.isEmpty(url)) {
            WebView web = (WebView) findViewById(R.id.me_page_web);
            web.setVisibility(View.VISIBLE);
            web.getSettings().setJavaScriptEnabled(true);
            web.setWebViewClient(new WebViewClient());
            addBridge(web);
            web.loadUrl(ServerAddress.url(url));
        }
    }

    /** The page's address: the one the caller hands over. */
    protected String pageUrl() {
        String url = getIntent().getStringExtra("url");
        return url != null ? url : getIntent().getStringExtra("MessageUrl");
    }

    /** Gives the page's script the app's objects, where the page uses them. */
    protected void addBridge(WebView web) {
    }
}
