/*
 * Shows a coupon-free purchase prompt for one book, listing the price, the remaining balance in
 * one of two currencies, and rows for sign-in, sharing, feedback and a free-get option.
 * newInstance stores the inputs as arguments, and onCreate copies them into PayBaseDialog's
 * fields. onCreateView then binds views, attaches listeners and fills the text, in that order.
 * Most bound views are PayBaseDialog fields, set here before init(rootView) runs; button text and
 * click handling come from the inherited judgePurchaseButtonContent and onClick.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.BookInfo;

public class PaySingleDialog extends PayBaseDialog implements View.OnClickListener {
    private ImageView mIvPayType;
    private TextView mTvPrice;
    private RelativeLayout mRlPurchase;
    private RelativeLayout mRlFreeGet;
    public PaySingleDialog() {
    }

    /**
     * @param bookInfo         书籍实体类信息
     * @param payType          购买书所用货币类型，如美心币
     * @param payPrice         购买书籍所需价格
     * @param remainMoney      剩余的货币金额
     * @param isExternalUnlock 时候是外部解锁，如购买所有书籍
     */
    public static PaySingleDialog newInstance(BookInfo bookInfo, int payType, int payPrice, float remainMoney,
                                              boolean isExternalUnlock, int activityType) {
        PaySingleDialog paySingleDialog = new PaySingleDialog();
        Bundle args = new Bundle();
        args.putInt("pay_type", payType);
        args.putInt("pay_price", payPrice);
        args.putFloat("remain_money", remainMoney);
        args.putSerializable("bookInfo", bookInfo);
        args.putBoolean("is_external_unlock", isExternalUnlock);
        args.putInt("activity_type", activityType);

        paySingleDialog.setArguments(args);
        return paySingleDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so that the price, balance and pay type are set before
        // onCreateView renders them.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_pay_single_layout, container, false);
        initView(rootView);
        initListener();
        initContent();
        return rootView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        mPayType = bundle.getInt("pay_type");
        mPayPrice = bundle.getInt("pay_price");
        mRemainMoney = bundle.getFloat("remain_money");
        mBookInfo = (BookInfo) bundle.getSerializable("bookInfo");
        mIsExternalUnlock = bundle.getBoolean("is_external_unlock", true);
        // A missing activity type becomes -1, which never matches the value 3 that reveals the
        // free-get row.
        mActivityType = bundle.getInt("activity_type", -1);
    }


    private void initView(View rootView) {
        mIvPayType = (ImageView) rootView.findViewById(R.id.iv_pay_type);
        mTvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        mTvRemainMoney = (TextView) rootView.findViewById(R.id.tv_remain_money);
        mRlPurchase = (RelativeLayout) rootView.findViewById(R.id.rl_purchase);

        mTvPurchaseContent = (TextView) rootView.findViewById(R.id.tv_purchase_content);
        mPbLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading);

        mRlFreeGet=(RelativeLayout) rootView.findViewById(R.id.rl_free_get);
        // The hint, the sign-in, share and feedback rows and their labels and icons are
        // PayBaseDialog fields, all bound before init(rootView) runs at the end.
        mNoEnoughText = (TextView) rootView.findViewById(R.id.no_enough_text);
        mNoEnoughLayout = rootView.findViewById(R.id.no_enough_layout);
        mLlSign = (LinearLayout) rootView.findViewById(R.id.ll_sign);
        mLlFriendsShare = (LinearLayout) rootView.findViewById(R.id.ll_friends_share);
        mLlMomentsShare = (LinearLayout) rootView.findViewById(R.id.ll_moments_share);
        mLlFeedback = (LinearLayout) rootView.findViewById(R.id.ll_feedback);

        mTvSigninCount = (TextView) rootView.findViewById(R.id.tv_signin_count);
        mTvShareFriendCount = (TextView) rootView.findViewById(R.id.tv_share_friend_count);
        mTvShareMomentsCount = (TextView) rootView.findViewById(R.id.tv_share_moments_count);
        mTvFeedbackCount = (TextView) rootView.findViewById(R.id.tv_feedback_count);


        mTvSignin = (TextView) rootView.findViewById(R.id.tv_signin);
        mTvShareFriend = (TextView) rootView.findViewById(R.id.tv_share_friend);
        mTvShareMoments = (TextView) rootView.findViewById(R.id.tv_share_moments);
        mTvFeedBack = (TextView)rootView.findViewById(R.id.tv_feedback);

        mIvSignin = (ImageView) rootView.findViewById(R.id.iv_signin);
        mIvShareFriend = (ImageView) rootView.findViewById(R.id.iv_share_friend);
        mIvShareMoments = (ImageView) rootView.findViewById(R.id.iv_share_moments);

        // Each of these rows, including the free-get row, reports clicks to this dialog; with no
        // onClick declared here, they reach the inherited handler.
        mLlSign.setOnClickListener(this);
        mLlFriendsShare.setOnClickListener(this);
        mLlMomentsShare.setOnClickListener(this);
        mLlFeedback.setOnClickListener(this);
        mRlFreeGet.setOnClickListener(this);

        init(rootView);
    }

    private void initListener() {
        mRlPurchase.setOnClickListener(this);
    }

    private void initContent() {
        // Runs PayBaseDialog's version, since this class does not override it, before the
        // currency-specific text is set.
        judgePurchaseButtonContent();
        // Pay types 1 and 2 differ only in icon and balance string, and the balance is truncated
        // to an int for display. Any other type leaves the icon, balance and price as the layout
        // defines them.
        if (mPayType == 1) {
            mIvPayType.setImageResource(R.drawable.mxb_small);
            mTvRemainMoney.setText(getString(R.string.remain_coin, (int)mRemainMoney));
            mTvPrice.setText(getString(R.string.money_count, mPayPrice));
        } else if (mPayType == 2) {
            mIvPayType.setImageResource(R.drawable.mxz);
            mTvRemainMoney.setText(getString(R.string.remain_mxz, (int)mRemainMoney));
            mTvPrice.setText(getString(R.string.money_count, mPayPrice));
        }
        // This is the only place the free-get row is made visible, and only for activity type 3;
        // otherwise it keeps the visibility the layout gives it.
        if( mActivityType==3){
            mRlFreeGet.setVisibility(View.VISIBLE);
        }
    }

}
