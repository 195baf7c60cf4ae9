/*
 * Shows a purchase prompt for one book in which a coupon's coin value is taken off the price
 * before the user's balance is checked. newInstance packs every input into the fragment arguments.
 * onCreate copies them into PayBaseDialog's fields, and onCreateView then binds views, attaches
 * listeners and fills the text, so the arguments must be read before any view is built. The
 * coupon's coin value and id live in couponCoin and couponId, which the price display, the coupon
 * picker result and the purchase request all share. A purchase click either opens recharge or
 * starts the purchase with the chosen coupon id.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.BooksActivity;
import com.syviria.oldapp.dreambook.activity.RechargeActivity;
import com.syviria.oldapp.dreambook.activity.SelectCouponActivity;
import com.syviria.oldapp.dreambook.model.BookInfo;
import com.syviria.oldapp.dreambook.model.CouponModel;
import com.syviria.oldapp.dreambook.util.PurchaseBookUtils;

public class PayCouponDialog extends PayBaseDialog implements View.OnClickListener {
    private TextView tvPriceTitle;
    private TextView mTvPrice;
    private TextView tvCoupon;
    ImageView ivGo;

    protected RelativeLayout mRlAllBooks;
    protected TextView mTvBooksPrice;

    private RelativeLayout mRlFreeGet;
    /**
     * Coins the selected coupon takes off the price. It is 0 when no coupon is applied, and only
     * dealCouponModel sets it.
     */
    private int couponCoin;
    /**
     * Id of the selected coupon, with -1 meaning none. It is passed to the coupon picker as the
     * current choice and to the purchase request.
     */
    private int couponId = -1;

    private CouponModel couponModel;

    public PayCouponDialog() {
    }

    /**
     * @param bookInfo         书籍实体类信息
     * @param payType          购买书所用货币类型，如美心币
     * @param payPrice         购买书籍所需价格
     * @param remainMoney      剩余的货币金额
     * @param activationType   激活类型，如每日签到
     * @param isExternalUnlock 时候是外部解锁，如购买所有书籍
     */
    public static PayCouponDialog newInstance(BookInfo bookInfo, int payType, int payPrice, float remainMoney,
                                              int activationType, boolean isExternalUnlock, int activityType,
                                              CouponModel coupon) {
        // All inputs go into the arguments bundle so they survive the fragment being recreated.
        // The coupon travels under the key coupon_count even though it holds a whole CouponModel.
        PayCouponDialog payCouponDialog = new PayCouponDialog();
        Bundle args = new Bundle();
        args.putInt("pay_type", payType);
        args.putInt("pay_price", payPrice);
        args.putFloat("remain_money", remainMoney);
        args.putInt("activationType", activationType);
        args.putSerializable("bookInfo", bookInfo);
        args.putBoolean("is_external_unlock", isExternalUnlock);
        args.putInt("activity_type", activityType);
        args.putSerializable("coupon_count", coupon);

        payCouponDialog.setArguments(args);
        return payCouponDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so that mPayPrice, mRemainMoney and couponModel are set before
        // onCreateView renders them.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_mxz_pay_layout, container, false);
        // Views must be bound before listeners are attached and before initContent writes text
        // into them.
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
        // Missing keys fall back to -1 for activation and activity type and to true for external
        // unlock. An activation type of -1 later hides the activate row.
        mActivationType = bundle.getInt("activationType", -1);
        mBookInfo = (BookInfo) bundle.getSerializable("bookInfo");
        mIsExternalUnlock = bundle.getBoolean("is_external_unlock", true);
        mActivityType = bundle.getInt("activity_type", -1);
        couponModel = (CouponModel) bundle.getSerializable("coupon_count");

    }

    private void initView(View rootView) {
        tvPriceTitle = (TextView) rootView.findViewById(R.id.tv_price);
        mTvPrice = (TextView) rootView.findViewById(R.id.tv_book_price);
        mTvRemainMoney = (TextView) rootView.findViewById(R.id.tv_remain_mxz);
        tvCoupon = (TextView) rootView.findViewById(R.id.tv_coupon_choose);
        mRlPurchase = (RelativeLayout) rootView.findViewById(R.id.rl_purchase);
        mPbLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        mRlActivate = (RelativeLayout) rootView.findViewById(R.id.rl_activate);

        mTvPurchaseContent = (TextView) rootView.findViewById(R.id.tv_purchase_content);
        mRlAllBooks = (RelativeLayout) rootView.findViewById(R.id.rl_books);
        mTvBooksPrice = (TextView) rootView.findViewById(R.id.tvBooksPrice);
        // The all-books row is shown only when the host is BooksActivity, whose total price fills
        // the label; any other host hides it. The null check allows the layout to lack the row.
        if (mRlAllBooks != null) {
            if (getActivity() instanceof BooksActivity) {
                mRlAllBooks.setVisibility(View.VISIBLE);
                mTvBooksPrice.setText(String.format(getString(R.string.i_can_buy_all), ((BooksActivity) getActivity()).getBooksPrice()));
                mRlAllBooks.setOnClickListener(this);
            } else {
                mRlAllBooks.setVisibility(View.GONE);
            }
        }
        ivGo = (ImageView) rootView.findViewById(R.id.iv_go);
        mRlFreeGet = (RelativeLayout) rootView.findViewById(R.id.rl_free_get);
        mNoEnoughText = (TextView) rootView.findViewById(R.id.tv_mxz_no_enough);
        // Base-class setup runs only after this class's views are bound.
        init(rootView);
    }

    private void initListener() {
        mRlPurchase.setOnClickListener(this);
        mRlActivate.setOnClickListener(this);
        tvCoupon.setOnClickListener(this);

    }


    private void initContent() {
        // The coupon is applied first so that couponCoin is set before the price and button text
        // are computed from it.
        dealCouponModel(couponModel);
        judgePurchaseButtonContent();
        if (mActivationType == -1) {
            mRlActivate.setVisibility(View.GONE);
        }
        // For pay type 2 the title is overwritten with the full price, replacing the amount
        // dealmoney just wrote. Price and balance both use the mxz_count format, with the balance
        // truncated to an int.
        if (mPayType == 2) {
            tvPriceTitle.setText("" + mPayPrice);
            mTvPrice.setText(getString(R.string.mxz_count, mPayPrice));
            mTvRemainMoney.setText(getString(R.string.mxz_count, (int) mRemainMoney));

        }
    }

    @Override
    public void judgePurchaseButtonContent() {
        dealmoney();
    }

    /**
     * Picks the hint, button text and title amount from price, balance and coupon. A coupon worth
     * more than the price shows 0 and a buy button. With price 30 and coupon 10, a balance of 15
     * is 5 short, so the title shows 5 and the button asks to recharge. A balance of 25 covers it,
     * and the title shows 30 - 10 = 20. With a non-negative balance, a coupon exactly equal to the
     * price falls to the last case and shows 0.
     */
    private void dealmoney() {
        int dissCount = 0;
        if (couponCoin > mPayPrice) {
            mNoEnoughText.setVisibility(View.VISIBLE);
            mNoEnoughText.setText(R.string.coupon_coin_enough);

            mTvPurchaseContent.setText(R.string.buy_this_book);
            tvPriceTitle.setText("0");
        } else {
            if (mRemainMoney + couponCoin < mPayPrice) {
                // The balance is truncated to an int for the shortfall, so a balance of 14.5 with
                // price 30 and coupon 10 shows 30 - (14 + 10) = 6.
                dissCount = mPayPrice - ((int) mRemainMoney + couponCoin);
                mNoEnoughText.setVisibility(View.VISIBLE);
                mNoEnoughText.setText(R.string.mxz_not_enough);
                mTvPurchaseContent.setText(R.string.recharge_immediately);
                tvPriceTitle.setText(dissCount+"");
            } else {
                dissCount = mPayPrice - couponCoin;
                tvPriceTitle.setText(dissCount+"");
                mNoEnoughText.setVisibility(View.GONE);
                mTvPurchaseContent.setText(R.string.buy_this_book);
            }
        }

    }

    @Override
    public void dealCouponModel(CouponModel couponModel) {
        if (couponModel != null) {
            tvCoupon.setText(couponModel.getName());
            couponCoin = couponModel.getCoinNum();
            couponId = couponModel.getId();
            ivGo.setVisibility(View.VISIBLE);
            tvCoupon.setEnabled(true);
        } else {
            couponCoin = 0;
            couponId = -1;
            ivGo.setVisibility(View.INVISIBLE);
            tvCoupon.setText("无");
            tvCoupon.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 1 with request code 6 matches the coupon picker started from onClick; other
        // results reach only the base class.
        if (resultCode == 1) {
            // result of the coupon selection screen
            if (requestCode == 6 && intent != null) {
                CouponModel model = (CouponModel) intent.getExtras().getSerializable("coupon");
                if(model != null) {
                    dealCouponModel(model);
                    // Price and button text are recomputed because couponCoin has changed.
                    dealmoney();
                } else {
                    // An empty pick clears the coupon. The picker is then re-enabled and its iv_go
                    // image shown again, undoing what the null branch of dealCouponModel sets, so
                    // another coupon can still be chosen.
                    dealCouponModel(null);
                    ivGo.setVisibility(View.VISIBLE);
                    tvCoupon.setEnabled(true);
                    dealmoney();

                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the branches below handle only this dialog's own
        // views.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rl_purchase) {
            // The balance is truncated before the comparison. For a non-negative balance this
            // gives the same outcome as the float comparison in dealmoney, so this branch matches
            // the button label.
            if ((int) mRemainMoney + couponCoin < mPayPrice) {
                Intent intent = new Intent(mContext, RechargeActivity.class);
                // Recharge asks for the price after the coupon rather than the shortfall. Price
                // 30, coupon 10 and balance 15 send NEED_MXB 20 and TOTAL_MXB 15, and the dialog
                // then dismisses itself.
                intent.putExtra("NEED_MXB", mPayPrice - couponCoin);
                intent.putExtra("TOTAL_MXB", (int) mRemainMoney);
                intent.putExtra("TYPE", 0);
                startActivityForResult(intent, 1);
                dismiss();
            } else {
                // purchaseStart runs before the request is sent. couponId is -1 when no coupon is
                // selected, and this dialog is passed along with it.
                purchaseStart();
                PurchaseBookUtils.purchaseBook(mBookInfo.getGUID(), couponId, this, false);
            }
        } else if (id == R.id.tv_coupon_choose) {
            // Opens the coupon picker with the current coupon id and the price as its condition;
            // the result returns through onActivityResult with request code 6.
            Intent intent = new Intent(mContext, SelectCouponActivity.class);
            intent.putExtra("couponId", couponId);
            intent.putExtra("availableType", 1);
            intent.putExtra("conditionNum", mPayPrice);
            startActivityForResult(intent, 6);
        } else if (id == R.id.rl_books) {
            // The dialog closes before BooksActivity handles the all-books action.
            if (getActivity() instanceof BooksActivity) {
                dismiss();
                ((BooksActivity) getActivity()).onBooksEvent();
            }
        }
    }
}
