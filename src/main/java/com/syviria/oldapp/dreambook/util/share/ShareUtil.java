package com.syviria.oldapp.dreambook.util.share;

import android.content.Context;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.StoreBook;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** Shares a book through ShareSDK's share sheet: its page address, name, cover and text. */
public class ShareUtil {
    private static ShareUtil sInstance;
    private boolean mSupportDreamCircle;
    private boolean mSupportQrCode;

    public static synchronized ShareUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ShareUtil();
        }
        return sInstance;
    }

    /** The address of a book's share page. */
    public String getShareUrlByTagId(String guid) {
        return URLS.BOOK_SHARE_URL + guid;
    }

    /** Whether the next share also offers the app's own dream circle. */
    public void supportShareToDreamCircle(boolean support) {
        mSupportDreamCircle = support;
    }

    /** Whether the next share also offers the page as a QR code picture. */
    public void setSupportShareQrCode(boolean support) {
        mSupportQrCode = support;
    }

    public void share(Context activity, StoreBook book, String icon, String url, String title, String desc) {
        OnekeyShare share = new OnekeyShare();
        share.setTitle(title);
        share.setText(desc);
        share.setImageUrl(icon);
        share.setUrl(url);
        if (mSupportDreamCircle) {
            share.addPlatform(activity.getString(R.string.dream_circle));
        }
        if (mSupportQrCode) {
            share.addPlatform(activity.getString(R.string.share_qr_code));
        }
        mSupportDreamCircle = false;
        mSupportQrCode = false;
        share.show(activity);
    }
}
