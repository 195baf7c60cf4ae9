/*
 * Fills the VIP header row and handles its taps. bindData sets the three plan labels, then
 * branches on login state and on the cached VIP flag to choose the name, avatar, expiry line and
 * buy-button texts. Every plan tap goes through goRechageActivity, which asks showLoginDialog
 * first and opens the recharge route only when a user is signed in. Avatar and name taps call
 * showLoginDialog alone. Login is started with request code 100 and recharge with request code
 * 101.
 */
package com.syviria.user.adapter.itemview;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.common.base.BaseItem;
import com.syviria.common.manages.UserCacheManage;
import com.syviria.oldapp.dreambook.manager.ImageLoadUtils;
import com.syviria.oldapp.dreambook.model.CoinPrice;
import com.syviria.oldapp.dreambook.model.User;
import com.syviria.oldapp.dreambook.util.DateUtil;
import com.syviria.oldapp.dreambook.util.MaterialDialogUtil;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.view.widget.CircleImageView;
import com.syviria.user.R;
import com.syviria.user.R2;
import com.umeng.analytics.MobclickAgent;

public class VipHeaderItem extends BaseItem {
    @BindView(R2.id.tv_vip_hello)
    TextView tvVipHello;
    @BindView(R2.id.tv_vip_avatar)
    CircleImageView tvVipAvatar;
    @BindView(R2.id.tv_vip_name)
    TextView tvVipName;
    @BindView(R2.id.tv_vip_time)
    TextView tvVipTime;
    @BindView(R2.id.tv_vip_kind1_buy)
    TextView tvVipKind1Buy;
    @BindView(R2.id.tv_vip_kind2_buy)
    TextView tvVipKind2Buy;
    @BindView(R2.id.tv_vip_kind3_buy)
    TextView tvVipKind3Buy;
    @BindView(R2.id.rl_vip_kind1)
    RelativeLayout rlVipKind1;
    @BindView(R2.id.rl_vip_kind2)
    RelativeLayout rlVipKind2;
    @BindView(R2.id.rl_vip_kind3)
    RelativeLayout rlVipKind3;
    @BindView(R2.id.tv_vip_kind1)
    TextView tvVipKind1;
    @BindView(R2.id.tv_vip_kind2)
    TextView tvVipKind2;
    @BindView(R2.id.tv_vip_kind3)
    TextView tvVipKind3;


    public VipHeaderItem(Context mContext, ViewGroup parent) {
        super(mContext, parent, R.layout.item_view_vip_header);
    }

    public void bindData() {

        // Each plan label is HTML, so the period part gets its own color and a larger size before
        // the fixed suffix.
        String kind1 = "<font color='#E35905'><big>1个月</big></font>VIP会员";
        tvVipKind1.setText(Html.fromHtml(kind1));
        String kind2 = "<font color='#E35905'><big>3个月</big></font>VIP会员";
        tvVipKind2.setText(Html.fromHtml(kind2));
        String kind3 = "<font color='#E35905'><big>1年</big></font>VIP会员";
        tvVipKind3.setText(Html.fromHtml(kind3));

        if (MethodUtil.getInstance().isUserLogin(mContext)) {

            User user = MXRDBManager.getInstance(mContext).getUserIfExist();

            // Names longer than 12 characters are cut: a 15-character name shows its first 12
            // characters followed by "...".
            if (user.getName().length() > 12) {
                String subStr = user.getName().substring(0, 12);
                tvVipName.setText(subStr + "...");
            } else {
                tvVipName.setText(user.getName());
            }
            boolean isVip = false;
            // Only a flag of exactly 1 counts as VIP. The same raw flag is also handed to setVip
            // on the avatar.
            if (UserCacheManage.get().getVipFlag() == 1) {
                isVip = true;
            }
            initAvatarImage(tvVipAvatar, UserCacheManage.get().getVipFlag());
            // The signed-out branch hides the date line; a sign-in on this screen rebinds the row.
            tvVipTime.setVisibility(View.VISIBLE);

            if (isVip) {
                tvVipHello.setVisibility(View.VISIBLE);
                // Parsing or formatting the end date can throw. The exception is printed, the date
                // line keeps its previous text and color, and the buy labels below are still set.
                try {

                    String date = UserCacheManage.get().getVipEndDate();
                    int vipOverDays = UserCacheManage.get().getVipOverDays();
                    // The stored end date must match yyyy-MM-dd HH:mm:ss. It is reformatted to a
                    // year-month-day form and followed by the remaining day count in an accent
                    // color.
                    String copyDate = DateUtil.formatDate(DateUtil.parse(date, "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日");
                    Spanned str = Html.fromHtml(copyDate + "到期  会员还剩<font color='#F16702'>" + vipOverDays + "</font>天");
                    tvVipTime.setTextColor(mContext.getResources().getColor(R.color.white));
                    tvVipTime.setText(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Members see the renew text on all three buttons; non-members and signed-out
                // users see the buy-now text.
                tvVipKind1Buy.setText(R.string.vip_re_buy);
                tvVipKind2Buy.setText(R.string.vip_re_buy);
                tvVipKind3Buy.setText(R.string.vip_re_buy);

            } else {
                tvVipHello.setVisibility(View.INVISIBLE);
                tvVipTime.setTextColor(mContext.getResources().getColor(R.color.vip_no));
                tvVipTime.setText(R.string.vip_not_yet);
                tvVipKind1Buy.setText(R.string.vip_buy_now);
                tvVipKind2Buy.setText(R.string.vip_buy_now);
                tvVipKind3Buy.setText(R.string.vip_buy_now);
            }
        } else {
            tvVipName.setText(R.string.vip_login);
            tvVipHello.setVisibility(View.INVISIBLE);
            tvVipTime.setVisibility(View.INVISIBLE);
            // The signed-out path skips initAvatarImage, so only the VIP mark is reset to 0 and
            // the image keeps whatever it showed before.
            tvVipAvatar.setVip(0);
            tvVipKind1Buy.setText(R.string.vip_buy_now);
            tvVipKind2Buy.setText(R.string.vip_buy_now);
            tvVipKind3Buy.setText(R.string.vip_buy_now);
        }
    }

    /**
     * Sets the VIP mark from flag, then picks the portrait. An empty path, or the text null,
     * register or login, falls back to the default head. Any other value is loaded as an image
     * URL, with the default head passed along.
     */
    public void initAvatarImage(CircleImageView imageView, int flag) {
        imageView.setVip(flag);
        String portraitUrl = MXRDBManager.getInstance(mContext).getLoginUserImgPath();
        if (TextUtils.isEmpty(portraitUrl) || "null".equals(portraitUrl)) {
            imageView.setImageResource(R.drawable.head_default);
            return;
        }
        if (portraitUrl.equals("register") || portraitUrl.equals("login")) {
            imageView.setImageResource(R.drawable.head_default);
        } else {
            ImageLoadUtils.loadImage(mContext, portraitUrl, imageView, R.drawable.head_default);
        }
    }


    @OnClick({R2.id.tv_vip_kind1_buy, R2.id.tv_vip_kind2_buy, R2.id.tv_vip_kind3_buy,
            R2.id.tv_vip_avatar, R2.id.tv_vip_name,
            R2.id.rl_vip_kind1, R2.id.rl_vip_kind2, R2.id.rl_vip_kind3
    })
    public void onViewClicked(View view) {
        // R.id values are not constants in a library module, so no switch here
        int id = view.getId();
        // The buy buttons and the plan tiles map to the same three plans: price 30 for 30 days, 68
        // for 90 days, and 198 for 365 days. The analytics event is sent after goRechageActivity
        // whether or not the user is signed in.
        if (id == R.id.tv_vip_kind1_buy) {
            goRechageActivity(30, 30);
            MobclickAgent.onEvent(mContext, "VIP_1MonthVip_click");
        } else if (id == R.id.tv_vip_kind2_buy) {
            goRechageActivity(68, 90);
            MobclickAgent.onEvent(mContext, "VIP_3MonthVip_click");
        } else if (id == R.id.tv_vip_kind3_buy) {
            goRechageActivity(198, 365);
            MobclickAgent.onEvent(mContext, "VIP_1YearVip_click");
        } else if (id == R.id.tv_vip_avatar) {
            showLoginDialog();
        } else if (id == R.id.tv_vip_name) {
            showLoginDialog();
        } else if (id == R.id.rl_vip_kind1) {
            goRechageActivity(30, 30);
            MobclickAgent.onEvent(mContext, "VIP_1MonthVip_click");
        } else if (id == R.id.rl_vip_kind2) {
            goRechageActivity(68, 90);
            MobclickAgent.onEvent(mContext, "VIP_3MonthVip_click");
        } else if (id == R.id.rl_vip_kind3) {
            goRechageActivity(198, 365);
            MobclickAgent.onEvent(mContext, "VIP_1YearVip_click");
        }
    }

    private void goLoginActivity() {
        // Starts the login route for a result with request code 100, so mContext must be an
        // Activity or the cast fails.
        ARouter.getInstance().build("/oldApp/MobileQuickLoginActivity").withInt("type", 1).navigation((Activity) mContext, 100);
    }

    /**
     * For example, the 3-month tile calls this with 68 and 90. That gives a CoinPrice of 68,
     * fromVipRecharge true and vipDays 90, sent with request code 101. When signed out, only the
     * dialog appears.
     */
    private void goRechageActivity(int price, int time) {
        if (showLoginDialog()) {
            CoinPrice coinPrice = new CoinPrice();
            coinPrice.setCoinPrice(price);
            ARouter.getInstance().build("/oldApp/SelectRechargeActivity").withSerializable("CoinPrice", coinPrice).withBoolean("fromVipRecharge", true).withInt("vipDays", time).navigation((Activity) mContext, 101);
        }
    }

    /**
     * Returns true when a user is signed in. Otherwise it shows a non-cancelable dialog and
     * returns false at once, before the user answers. Confirm opens login and dismisses the
     * dialog; cancel only dismisses it.
     */
    public boolean showLoginDialog() {
        if (!MethodUtil.getInstance().isUserLogin(mContext)) {
            final MaterialDialog materialDialog = MaterialDialogUtil.getDialogCtrlView(mContext);
            materialDialog.setCancelable(false);
            materialDialog.setContent(R.string.please_login);
            materialDialog.setActionButton(DialogAction.POSITIVE, R.string.confirm_message);
            materialDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goLoginActivity();
                    materialDialog.dismiss();
                }
            });
            materialDialog.setActionButton(DialogAction.NEGATIVE, R.string.cancel_message);
            materialDialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialDialog.dismiss();
                }
            });
            materialDialog.show();
            return false;
        }
        return true;

    }

}
