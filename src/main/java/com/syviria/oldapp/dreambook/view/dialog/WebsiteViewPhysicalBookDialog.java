/*
 * Loads the given url, passed through ServerAddress.url, into a web view with JavaScript on, and
 * closes when the close text view is tapped. The url as given is kept for getUrl.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.util.server.ServerAddress;

/** The mall page of a book's printed edition, in a web view inside the app. */
public class WebsiteViewPhysicalBookDialog extends Dialog {
    private final String mUrl;

    /** @param fullScreen whether the page covers the status bar too */
    public WebsiteViewPhysicalBookDialog(Context context, String url, boolean fullScreen) {
        super(context, fullScreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Light_NoTitleBar);
        mUrl = url;
        setContentView(R.layout.dialog_physical_book);
        WebView web = (WebView) findViewById(R.id.wv_physical_book);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view rather than handing it
        // to a browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(ServerAddress.url(url));
        ((TextView) findViewById(R.id.tv_physical_book_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the url before ServerAddress.url was applied to it.
     */
    public String getUrl() {
        return mUrl;
    }
}
