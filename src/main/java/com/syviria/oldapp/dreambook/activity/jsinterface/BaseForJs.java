/*
 * Exposes native actions to web pages as JavaScript interface methods: going back, opening the VIP
 * screen, sharing, asking for login and showing a right-hand button. goBack casts the stored
 * context to Activity, so the context passed in must be one. showRightBtn only does something when
 * an IChangeX5Url listener was given to the two-argument constructor.
 */
package com.syviria.oldapp.dreambook.activity.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.X5WebCouponCenterActivity;
import com.syviria.oldapp.dreambook.model.StoreBook;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.share.ShareUtil;

public class BaseForJs {

    private final X5WebCouponCenterActivity.IChangeX5Url iChangeX5Url;
    private Context context;
    private static final int LOGIN_REQUEST = 1;

    public BaseForJs(Context context) {
        // With no listener, showRightBtn calls from the page are ignored.
        this(null, context);
    }

    public BaseForJs(X5WebCouponCenterActivity.IChangeX5Url iChangeX5Url, Context context) {
        this.iChangeX5Url = iChangeX5Url;
        this.context = context;
    }

    @JavascriptInterface
    public void showRightBtn(String resourceName, String link) {
        if (iChangeX5Url == null)
            return;
        iChangeX5Url.showRightBtn(resourceName, link);
    }

    @JavascriptInterface
    public void goBack() {
        // JavaScript interface calls do not arrive on the main thread, so the back press is posted
        // to the main looper.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void becomeVip() {
        ARouter.getInstance().build("/user_module/VIPActivity").navigation(context);
    }

    @JavascriptInterface
    public void share(String title, String desc, String picUrl, String link, int type) {
        StoreBook shareObject = new StoreBook();
        shareObject.setSdkShareType(4);
        shareObject.setCoverImagePath(picUrl);
        shareObject.setBookDesc(desc);
        shareObject.setBookName(title);
        shareObject.setBookType("topic_page_type");
        // Turns on the QR-code option of the shared ShareUtil instance before this share starts.
        ShareUtil.getInstance().setSupportShareQrCode(true);
        ShareUtil.getInstance().share(context, shareObject, picUrl, link, title, "");
    }

    @JavascriptInterface
    public void needLogin() {
        // The dialog is shown on every call, even when the user is already logged in.
        MaterialDialogUtil.showLoginDialog(context, LOGIN_REQUEST, context.getString(R.string.need_login_share));
    }
}
