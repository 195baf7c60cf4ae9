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
 * and, where the caller hands a web address ("url" or "MessageUrl"), that page.
 */
public class MePageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_page);
        ((TextView) findViewById(R.id.me_page_title)).setText(getTitle());
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = getIntent().getStringExtra("MessageUrl");
        }
        if (!TextUtils.isEmpty(url)) {
            WebView web = (WebView) findViewById(R.id.me_page_web);
            web.setVisibility(View.VISIBLE);
            web.setWebViewClient(new WebViewClient());
            web.loadUrl(ServerAddress.url(url));
        }
    }
}
