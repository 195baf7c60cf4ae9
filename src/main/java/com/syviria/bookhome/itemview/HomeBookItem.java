/*
 * Binds one homepage book entry: the cover loads through Glide with a placeholder shape, the title
 * is set, and the top-right area shows either a VIP icon or a corner badge. setData makes the VIP
 * choice. For non-VIP books it hands the payment model and locked page to setRightConer. That
 * method walks a priority order (locked unlock mode, then no activity, then a discount or free
 * activity) and picks one badge drawable or hides the corner. Both icon views are fields filled
 * once in the constructor and reused on every bind.
 */
package com.syviria.bookhome.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syviria.bookhome.R;
import com.syviria.bookhome.networkinterface.response.HomepageItemModel;
import com.syviria.bookhome.networkinterface.response.HomepagePaymentModel;
import com.syviria.oldapp.dreambook.view.widget.RoundedImageView;
import com.syviria.common.base.BaseItem;

import java.math.BigDecimal;

public class HomeBookItem extends BaseItem {
    private RoundedImageView rivBookImage;
    private TextView tvBookName;
    private ImageView ivConner;
    private ImageView ivVipIcon;

    public HomeBookItem(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_home_book);

        rivBookImage = itemView.findViewById(R.id.bookImage);
        tvBookName = itemView.findViewById(R.id.bookName);
        ivConner = itemView.findViewById(R.id.ivConner);
        ivVipIcon = findViewById(R.id.vipIcon);
    }

    /**
     * Every bind sets the visibility of both icons, so a view reused for a different book never
     * keeps the previous VIP icon or corner. The VIP icon wins over any payment badge.
     */
    public void setData(HomepageItemModel bookModel) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.shape_bg);
        Glide.with(rivBookImage)
                .load(bookModel.getItemIcon())
                .apply(requestOptions)
                .into(rivBookImage);
        tvBookName.setText(bookModel.getItemName());
        if (bookModel.isVipFlag()) {
            ivConner.setVisibility(View.GONE);
            ivVipIcon.setVisibility(View.VISIBLE);
        } else {
            ivVipIcon.setVisibility(View.GONE);
            setRightConer(bookModel.getItemPaymentMode(), ivConner, bookModel.getItemLockedPage());
        }
    }

    /**
     * Picks the corner badge from the payment model, and a null model hides it. Each path ends by
     * setting visibility explicitly, so the result does not depend on what the view showed before.
     */
    private void setRightConer(HomepagePaymentModel paymentModel, ImageView imageView, String itemLockedPage) {
        if (paymentModel != null) {
            // 有解锁方式且有锁定页时, 默认不显示角标
            if (paymentModel.getUnlockType() != 0 && !TextUtils.isEmpty(itemLockedPage)) {
                // A nonzero unlock type with a non-empty locked page overrides every activity and
                // pay rule, so this check has to run before the others.
                imageView.setVisibility(View.GONE);
                return;
            }
            //按照优先级来处理首页角标
            if (paymentModel.getActivityId() == 0) {
                // 1. 当 activity id为0时,无活动 按照普通优先
                if (paymentModel.isFreeByScan() && paymentModel.isPayActivationCode() && !paymentModel.isPayMoney()) {
                    // 激活码
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.upper_right_conner_scan);
                } else if (paymentModel.isPayMoney() && !paymentModel.isPayActivationCode() && !paymentModel.isFreeByScan()) {
                    // 收费书籍 漫想者专享
                    if (paymentModel.getNormalPriceType() == 2) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.upper_right_conner_mxz);
                    } else {
                        // A paid-only book shows the mxz badge only when normalPriceType is 2, and
                        // any other price type gets no corner.
                        imageView.setVisibility(View.GONE);
                    }
                } else if (!paymentModel.isPayMoney() && paymentModel.isPayActivationCode() && !paymentModel.isFreeByScan()) {
                    // 免费书籍 扫码专享
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.upper_right_conner_scan);
                } else {
                    // Reached for any other flag mix, such as all three flags false or money
                    // together with an activation code.
                    imageView.setVisibility(View.GONE);
                }
            } else {
                //2. 当 activity id不为0时, 判断是什么活动类型
                if (paymentModel.getActivityType() == 0) {
                    // 2.1 当活动类型是 0-折扣 时
                    // 2.1.1. 判断时间是否有效
                    if (Long.parseLong(paymentModel.getSysTime()) < Long.parseLong(paymentModel.getEndTime())) {
                        // 2.1.2. 判断收费类型是否与原收费类型一致
                        if (paymentModel.getNormalPriceType() != paymentModel.getDiscountPriceType()) {
                            // 2.1.5. 当收费类型与原收费类型不一致时, 角标显示 "折扣"
                            imageView.setVisibility(View.VISIBLE);
                            // A discount price type that differs from the normal one skips the
                            // ratio below and shows the generic discount badge, whatever the
                            // prices are.
                            imageView.setImageResource(R.drawable.upper_right_conner_discount);
                        } else if (paymentModel.getNormalPrice() > 0) {
                            // 2.1.3. 当原定价大于0时, 根据折扣力度显示角标
                            imageView.setVisibility(View.VISIBLE);
                            double normalPrice = paymentModel.getNormalPrice();
                            String actviPrice = paymentModel.getDiscountPrice();
                            int discount;
                            double actPrice = Double.parseDouble(actviPrice);
                            // normalPrice is above zero on this path, so the division is finite.
                            // discountPrice arrives as a string and must parse as a double.
                            double disountPrecent = actPrice / normalPrice;
                            // BigDecimal.valueOf(double) uses the shortest decimal form of the
                            // value, so a ratio like 0.85 rounds to 0.9, not 0.8.
                            BigDecimal bg = BigDecimal.valueOf(disountPrecent);
                            // Worked example: normal 10 and discount "7.5" give 0.75, which rounds
                            // half up to one decimal as 0.8. That makes discount 8, and
                            // upper_right_conner_8 is chosen.
                            double data = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                            // The int cast truncates, but the value is already rounded to a tenth.
                            // For example, 0.7 * 10 is slightly above 7 in double and still casts
                            // to 7.
                            discount = (int) (data * 10);
                            if (discount == 1) {
                                imageView.setImageResource(R.drawable.upper_right_conner_1);
                            } else if (discount == 2) {
                                imageView.setImageResource(R.drawable.upper_right_conner_2);
                            } else if (discount == 3) {
                                imageView.setImageResource(R.drawable.upper_right_conner_3);
                            } else if (discount == 4) {
                                imageView.setImageResource(R.drawable.upper_right_conner_4);
                            } else if (discount == 5) {
                                imageView.setImageResource(R.drawable.upper_right_conner_5);
                            } else if (discount == 6) {
                                imageView.setImageResource(R.drawable.upper_right_conner_6);
                            } else if (discount == 7) {
                                imageView.setImageResource(R.drawable.upper_right_conner_7);
                            } else if (discount == 8) {
                                imageView.setImageResource(R.drawable.upper_right_conner_8);
                            } else if (discount == 9) {
                                imageView.setImageResource(R.drawable.upper_right_conner_9);
                            } else {
                                // A ratio that rounds to 0.0 (below 0.05) or to 1.0 and above
                                // (0.95 and up, or a discount price above normal) gives a discount
                                // outside 1 to 9, which hides the corner.
                                imageView.setVisibility(View.GONE);
                            }

                        } else {
                            // The price type is unchanged but the normal price is zero or less, so
                            // no ratio is computed and the corner is hidden.
                            imageView.setVisibility(View.GONE);
                        }
                    } else {
                        // Reached when sysTime is not before endTime, which includes the exact end
                        // moment. Both strings must parse as whole numbers, or parseLong throws
                        // NumberFormatException.
                        imageView.setVisibility(View.GONE);
                    }
                } else if (paymentModel.getActivityType() == 1) {
                    // 2.2 当活动类型是 1-免费 时, 不需要判断时间, 只显示"限免"角标
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.upper_right_conner_free);
                } else {
                    // Activity types other than 0 and 1 hide the corner.
                    imageView.setVisibility(View.GONE);
                }
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

}
