/*
 * Shows a purchase prompt that displays the book's price struck through and has no balance or
 * coupon handling. newInstance stores the inputs as fragment arguments, and onCreate reads them
 * into PayBaseDialog's fields. onCreateView then binds the price text, purchase row and progress
 * bar before formatting the price. Clicks on the purchase row go to the onClick inherited from
 * PayBaseDialog, since this class declares none.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.BookInfo;

public class PayLimitFreeDialog extends PayBaseDialog implements View.OnClickListener {

    private TextView mTvPrice;
    private RelativeLayout mRlPurchase;

    public PayLimitFreeDialog() {
    }

    public static PayLimitFreeDialog newInstance(BookInfo bookInfo, int payType, int payPrice,
                                                 int activityType, boolean isExternalUnlock
    ) {
        PayLimitFreeDialog payLimitFreeDialog = new PayLimitFreeDialog();
        Bundle args = new Bundle();
        args.putInt("pay_type", payType);
        args.putInt("pay_price", payPrice);
        args.putSerializable("bookInfo", bookInfo);
        args.putInt("activity_type", activityType);

        args.putBoolean("is_external_unlock", isExternalUnlock);
        payLimitFreeDialog.setArguments(args);
        return payLimitFreeDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_limit_free_layout, container, false);
        initView(rootView);
        initListener();
        initContent();
        return rootView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        mPayType = bundle.getInt("pay_type");
        mPayPrice = bundle.getInt("pay_price");
        mBookInfo = (BookInfo) bundle.getSerializable("bookInfo");
        // newInstance always sets this key, and with no default given a missing key would read as
        // 0.
        mActivityType = bundle.getInt("activity_type");
        mIsExternalUnlock = bundle.getBoolean("is_external_unlock", true);
    }

    private void initView(View rootView) {
        mTvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        mRlPurchase = (RelativeLayout) rootView.findViewById(R.id.rl_purchase);
        mPbLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        init(rootView);
    }

    private void initListener() {
        // Only the purchase row gets a listener, and its clicks are handled by the inherited
        // onClick.
        mRlPurchase.setOnClickListener(this);
    }

    private void initContent() {
        // Pay types 1 and 2 pick different format strings for the same price; any other type hides
        // the price entirely.
        if (mPayType == 1) {
            String text = getString(R.string.mxb_count, mPayPrice);
            SpannableString s = new SpannableString(text);
            StrikethroughSpan colorSpans = new StrikethroughSpan();
            // The span runs from 0 to the string's length, so every character of the formatted
            // price is struck through.
            s.setSpan(colorSpans, 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTvPrice.setText(s);
        } else if (mPayType == 2) {
            String text = getString(R.string.mxz_count, mPayPrice);
            SpannableString s = new SpannableString(text);
            StrikethroughSpan colorSpans = new StrikethroughSpan();
            s.setSpan(colorSpans, 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTvPrice.setText(s);
        } else {
            mTvPrice.setVisibility(View.GONE);
        }
    }
}
