/*
 * Holds the state and click handling shared by the pay dialogs, while subclasses inflate their own
 * layout, fill the view fields and call init. The purchase area compares mRemainMoney with
 * mPayPrice. A short balance opens the recharge screen with the needed and held amounts. An enough
 * balance calls PurchaseBookUtils.purchaseBook with this dialog as listener, whose success and
 * failure callbacks end the loading state. The views touched here are each null-checked, so a
 * subclass layout may leave them out.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.RechargeActivity;
import com.syviria.oldapp.dreambook.model.BookInfo;
import com.syviria.oldapp.dreambook.model.CouponModel;
import com.syviria.oldapp.dreambook.util.PurchaseBookUtils;
import com.syviria.oldapp.dreambook.util.db.DBActivationManager;

/**
 * The base of the pay dialogs of a book: the price against the user's balance, the purchase
 * button (buy, or recharge where the balance is short), the ways to earn coins, and the purchase
 * through PurchaseBookUtils. A bought book is marked activated and the OnPaySucceedListener is told.
 */
public class PayBaseDialog extends DialogFragment implements View.OnClickListener, PurchaseBookUtils.PurchaseBookListener {
    /**
     * Set to the host activity in onCreateView; a subclass that overrides that method must call
     * super, as the toasts and the recharge intent use this.
     */
    protected Context mContext;
    protected int mPayType;
    /**
     * Price in coins; it is compared with the float mRemainMoney, so 9.5 held against a price of
     * 10 counts as short.
     */
    protected int mPayPrice;
    protected float mRemainMoney;
    protected BookInfo mBookInfo;
    protected boolean mIsExternalUnlock;
    protected int mActivityType;
    protected int mActivationType;
    protected TextView mTvRemainMoney;
    protected TextView mTvPurchaseContent;
    protected TextView mNoEnoughText;
    protected View mNoEnoughLayout;
    protected ProgressBar mPbLoading;
    protected RelativeLayout mRlPurchase;
    protected RelativeLayout mRlActivate;
    protected LinearLayout mLlSign;
    protected LinearLayout mLlFriendsShare;
    protected LinearLayout mLlMomentsShare;
    protected LinearLayout mLlFeedback;
    protected TextView mTvSigninCount;
    protected TextView mTvShareFriendCount;
    protected TextView mTvShareMomentsCount;
    protected TextView mTvFeedbackCount;
    protected TextView mTvSignin;
    protected TextView mTvShareFriend;
    protected TextView mTvShareMoments;
    protected TextView mTvFeedBack;
    protected ImageView mIvSignin;
    protected ImageView mIvShareFriend;
    protected ImageView mIvShareMoments;
    private OnPaySucceedListener mOnPaySucceedListener;

    public void setOnPaySucceedListener(OnPaySucceedListener listener) {
        mOnPaySucceedListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Returns null so the base adds no view of its own; a subclass builds its layout after
        // super has set mContext.
        return null;
    }

    /** Wires the close button of the dialog's view. */
    protected void init(View rootView) {
        View close = rootView.findViewById(R.id.iv_pay_close);
        if (close != null) {
            close.setOnClickListener(this);
        }
    }

    /** Buy where the balance covers the price, else recharge. */
    public void judgePurchaseButtonContent() {
        // With 30 held and a price of 30 the balance counts as enough; with 29.5 it does not, so
        // the short-balance views show and the button reads as recharge.
        boolean enough = mRemainMoney >= mPayPrice;
        if (mNoEnoughLayout != null) {
            mNoEnoughLayout.setVisibility(enough ? View.GONE : View.VISIBLE);
        }
        if (mNoEnoughText != null) {
            mNoEnoughText.setVisibility(enough ? View.GONE : View.VISIBLE);
        }
        if (mTvPurchaseContent != null) {
            mTvPurchaseContent.setText(enough ? R.string.buy_this_book : R.string.recharge_immediately);
        }
    }

    /** Takes the chosen coupon; only the coupon dialog has one. */
    public void dealCouponModel(CouponModel couponModel) {
    }

    /** Shows that a purchase is under way. */
    protected void purchaseStart() {
        if (mPbLoading != null) {
            mPbLoading.setVisibility(View.VISIBLE);
        }
        if (mRlPurchase != null) {
            mRlPurchase.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pay_close) {
            dismiss();
        } else if (id == R.id.rl_purchase && !(this instanceof PayCouponDialog)) {
            // the coupon dialog buys in its own onClick, with its coupon
            if (mRemainMoney < mPayPrice) {
                // A short balance sends the needed coins, the held coins cut to an int (12.8
                // becomes 12) and the pay type; the dialog is dismissed right after starting the
                // screen.
                Intent intent = new Intent(mContext, RechargeActivity.class);
                intent.putExtra("NEED_MXB", mPayPrice);
                intent.putExtra("TOTAL_MXB", (int) mRemainMoney);
                intent.putExtra("TYPE", mPayType);
                startActivityForResult(intent, 1);
                dismiss();
            } else {
                // purchaseStart shows the spinner and disables the button first, so more taps send
                // no second request while this one runs; only onPurchaseFailed turns the button
                // back on.
                purchaseStart();
                PurchaseBookUtils.purchaseBook(mBookInfo.getGUID(), -1, this, false);
            }
        } else if (id == R.id.rl_activate || id == R.id.rl_free_get || id == R.id.ll_sign || id == R.id.ll_friends_share
                || id == R.id.ll_moments_share || id == R.id.ll_feedback) {
            // Every earn-coins and activate entry shows the same toast and does nothing else.
            Toast.makeText(mContext, R.string.earn_coins_later, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseSucceed() {
        // The book is recorded as activated locally before the listener is told, so the record
        // exists when onPaySucceed runs.
        DBActivationManager.getInstance().addActivatedBook(mContext, mBookInfo.getGUID());
        Toast.makeText(mContext, R.string.purchase_succeed, Toast.LENGTH_SHORT).show();
        // dismissAllowingStateLoss is used because this callback may arrive after the host
        // activity saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
        if (mOnPaySucceedListener != null) {
            mOnPaySucceedListener.onPaySucceed(mBookInfo);
        }
    }

    @Override
    public void onPurchaseFailed(String message) {
        // Undoes purchaseStart so the user can try again; the message comes from
        // PurchaseBookUtils.
        if (mPbLoading != null) {
            mPbLoading.setVisibility(View.GONE);
        }
        if (mRlPurchase != null) {
            mRlPurchase.setEnabled(true);
        }
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public interface OnPaySucceedListener {
        void onPaySucceed(BookInfo bookInfo);
    }
}
