/*
 * Decides, for one book, whether it downloads now, needs a login, or goes through the server's
 * purchase mode. unLockAndDownload checks the local rules first; otherwise it fetches the mode,
 * and dealPurchaseMode picks a dialog or a download. Pay dialogs call back onPaySucceed, which
 * downloads. Every async answer checks mContext first, so after setContext(null) it does nothing.
 */
package com.syviria.oldapp.dreambook.util.unlock;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.constant.MXRConstant;
import com.syviria.oldapp.dreambook.constant.URLS;
import com.syviria.oldapp.dreambook.model.Book;
import com.syviria.oldapp.dreambook.model.BookInfo;
import com.syviria.oldapp.dreambook.model.CoinPrice;
import com.syviria.oldapp.dreambook.model.CouponModel;
import com.syviria.oldapp.dreambook.model.StoreBook;
import com.syviria.oldapp.dreambook.util.ConversionUtils;
import com.syviria.oldapp.dreambook.util.Cryption;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.VolleyManager;
import com.syviria.oldapp.dreambook.util.db.DBActivationManager;
import com.syviria.oldapp.dreambook.util.downloader.MXRDownloadManager;
import com.syviria.oldapp.dreambook.util.server.MxrRequest;
import com.syviria.oldapp.dreambook.util.server.ResponseHelper;
import com.syviria.oldapp.dreambook.view.dialog.PayBaseDialog;
import com.syviria.oldapp.dreambook.view.dialog.PayCouponDialog;
import com.syviria.oldapp.dreambook.view.dialog.PayLimitFreeDialog;
import com.syviria.oldapp.dreambook.view.dialog.PaySingleDialog;
import com.syviria.oldapp.dreambook.view.dialog.VipRechargeDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gate before a book's download. A free book (unlock type 0, or no pages locked), a book
 * unlocked on this device, and an unlock-type-3 book for a university account download at once.
 * Any other needs a signed-in user, then its purchase mode decides: a VIP book asks a non-VIP user
 * for VIP, a limited-free book, a book for coins (with the best coupon for "mxz") opens its pay
 * dialog; a book bought there is downloaded. Downloads go to MXRDownloadManager.
 */
public class UnlockBook implements PayBaseDialog.OnPaySucceedListener {
    private FragmentActivity mContext;
    private final BookInfo mBook;
    /**
     * Set on each unLockAndDownload call and passed to MXRDownloadManager, including for downloads
     * that follow a later payment.
     */
    private int mSourceType;

    public UnlockBook(FragmentActivity context, BookInfo book) {
        mContext = context;
        mBook = book;
    }

    /** Drops the screen (null) once it is gone, so late answers do nothing. */
    public void setContext(FragmentActivity context) {
        mContext = context;
    }

    public void unLockAndDownload(int sourceType) {
        mSourceType = sourceType;
        // With no screen there is no login page or dialog to show; mSourceType is still stored
        // first.
        if (mContext == null) {
            return;
        }
        MXRConstant.ACCOUNT2_TYPE account = ((MainApplication) MainApplication.getApplication()).getAccountType();
        // && binds tighter than ||, so the type-3 rule needs both the type and one of the two
        // account types. For example, unlock type 3 with external unlock, not activated, and an
        // ECNU_RELATE_ACCOUNT downloads, while the same book for any other account goes on to
        // login or the purchase mode.
        if (mBook.getUnlockType() == 0 || !mBook.isExternalUnlock()
                || DBActivationManager.getInstance().isBookActivated(mContext, mBook.getGUID())
                || mBook.getUnlockType() == 3 && (account == MXRConstant.ACCOUNT2_TYPE.ECNU_ACCOUNT
                || account == MXRConstant.ACCOUNT2_TYPE.ECNU_RELATE_ACCOUNT)) {
            download();
        } else if (!MethodUtil.getInstance().isUserLogin(mContext)) {
            MethodUtil.getInstance().goLogin(mContext);
        } else {
            VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, URLS.GET_BOOK_PURCHASE_MODE + mBook.getGUID(),
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // This overload also toasts the server's ErrMsg; on an error answer, or a Body
                    // that does not decrypt, nothing else happens.
                    if (mContext != null && !ResponseHelper.isErrorResponse(response, mContext)) {
                        try {
                            dealPurchaseMode(new JSONObject(Cryption.decryption(response.optString("Body"))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, mErrorListener));
        }
    }

    /**
     * Shared by both requests; it only toasts, so a failed request leaves the book as it was.
     */
    private final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mContext != null) {
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The checks run in order and the first match wins. A VIP user with a VIP book is recorded as
     * activated on this device, so the next call downloads without a request. A VIP book with
     * payMoney true skips the VIP dialog and falls through: for example isVipBook 1, a non-VIP
     * user, payMoney true and normalPriceType 2 fetch coupons. With none of the flags set, the
     * book downloads.
     */
    private void dealPurchaseMode(JSONObject mode) {
        final int activityType = mode.optInt("activityType", -1);
        final int priceType = mode.optInt("normalPriceType", -1);
        final int price = mode.optInt("normalPrice", 0);
        final float remain = (float) mode.optDouble("remainMoney", 0);
        boolean payMoney = mode.optBoolean("payMoney", false);
        boolean external = mBook.isExternalUnlock();
        if (mBook.getIsVipBook() == 1 && UserCacheManage.get().getVipFlag() == 1) {
            DBActivationManager.getInstance().addActivatedBook(mContext, mBook.getGUID());
            download();
        } else if (mBook.getIsVipBook() == 1 && !payMoney) {
            showVipDialog();
        } else if (activityType == 1) {
            show(PayLimitFreeDialog.newInstance(mBook, priceType, price, activityType, external));
        } else if (payMoney && priceType == 2) {
            final int activationType = mode.optInt("activationType", -1);
            // The coupon list is asked for by price, and the coupon dialog opens only once it
            // answers; this overload of isErrorResponse shows no message.
            VolleyManager.getInstance().addRequest(new MxrRequest(Request.Method.GET, URLS.BOOK_COUPON_LIST + price, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (mContext != null && !ResponseHelper.isErrorResponse(response)) {
                                show(PayCouponDialog.newInstance(mBook, priceType, price, remain, activationType,
                                        mBook.isExternalUnlock(), activityType, bestCoupon(response)));
                            }
                        }
                    }, mErrorListener));
        } else if (payMoney) {
            show(PaySingleDialog.newInstance(mBook, priceType, price, remain, external, activityType));
        } else if (mode.optBoolean("payActivationCode", false)) {
            Toast.makeText(mContext, R.string.input_code_buy, Toast.LENGTH_SHORT).show();
        } else {
            download();
        }
    }

    /** The coupon worth most, or null. */
    private CouponModel bestCoupon(JSONObject response) {
        CouponModel best = null;
        try {
            JSONArray list = new JSONObject(Cryption.decryption(response.optString("Body"))).optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // Strict greater-than keeps the first of equal coupons, so coinNum 5, 8, 8 gives
                // the first 8. An empty or missing list gives null, and a failure part-way returns
                // the best coupon found so far.
                if (best == null || item.optInt("coinNum") > best.getCoinNum()) {
                    best = new CouponModel();
                    best.setId(item.optInt("id"));
                    best.setName(item.optString("name"));
                    best.setCoinNum(item.optInt("coinNum"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return best;
    }

    private void show(PayBaseDialog dialog) {
        // Registers this object so that a payment made in the dialog leads to onPaySucceed and a
        // download.
        dialog.setOnPaySucceedListener(this);
        dialog.show(mContext.getSupportFragmentManager(), "pay");
    }

    private void showVipDialog() {
        final VipRechargeDialog dialog = new VipRechargeDialog(mContext);
        dialog.setClickListener(new VipRechargeDialog.ClickListenerInterface() {
            @Override
            public void doIntent(int price, int vipDays) {
                CoinPrice coinPrice = new CoinPrice();
                coinPrice.setCoinPrice(price);
                // The chosen price goes to the recharge screen as a CoinPrice, with the VIP flag
                // and the day count; the dialog closes after navigating.
                ARouter.getInstance().build("/oldApp/SelectRechargeActivity").withSerializable("CoinPrice", coinPrice)
                        .withBoolean("fromVipRecharge", true).withInt("vipDays", vipDays).navigation(mContext);
                dialog.dismiss();
            }

            @Override
            public void doClose() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onPaySucceed(BookInfo bookInfo) {
        // Downloads mBook; the BookInfo passed in is not read.
        download();
    }

    private void download() {
        if (mContext == null) {
            return;
        }
        // mBook must be a Book or a StoreBook; any other BookInfo fails this cast.
        Book book = mBook instanceof Book ? (Book) mBook : ConversionUtils.storeBookToBook((StoreBook) mBook);
        MXRDownloadManager.getInstance(mContext).ctrlAddItemToFlow(book, false, mSourceType);
    }
}
