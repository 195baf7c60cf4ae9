/*
 * Shows a list of coupons in a RecyclerView, one item_coupon row per CouponModel.
 * onCreateViewHolder inflates the row, and the ViewHolder constructor looks up its views and
 * attaches two click listeners. onBindViewHolder then passes the model at that position to
 * ViewHolder.bind. bind fills in the face value, name, validity range, description, a status label
 * with its background, an origin tag and a minimum-spend line. Taps on the clickable area pass the
 * coupon to the IItemClick callback, except for statuses 1, 2 and 5; the adapter reads the list it
 * was given at both bind and click time.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.CouponModel;
import com.syviria.oldapp.dreambook.util.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {


    /**
     * Holds the context passed to this instance's constructor. bind reads it to build the
     * minimum-spend text.
     */
    private Context context;
    /**
     * 优惠券数据实体类
     */
    private List<CouponModel> couponModels;
    /**
     * Receives the coupon tapped in a row. It is called without a null check, so it must be
     * non-null whenever a row can be clicked.
     */
    private IItemClick iItemClick;

    /**
     * 优惠券的构造方法
     */
    public CouponAdapter(Context context, List<CouponModel> couponModels, IItemClick iItemClick) {
        this.context = context;
        this.couponModels = couponModels;
        this.iItemClick = iItemClick;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        return new CouponAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CouponModel lessonInfo = couponModels.get(position);

        // A null entry returns early, so a recycled holder keeps whatever the previous coupon
        // bound into it.
        if (lessonInfo == null) {
            return;
        }

        viewHolder.bind(viewHolder, lessonInfo);
    }

    @Override
    public int getItemCount() {
        // Counts every entry, null ones included; the list must not be null.
        return couponModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView mTvCell;
        TextView mTvCellInfo;
        /**
         * 优惠券使用期限
         */
        TextView mTvTime;
        /**
         * 使用的状态
         */
        TextView mTvUse;


        TextView mTvCellDescription;
        /**
         * 展开的按钮
         */
        ImageView mImgExpand;
        TextView mTvTag;
        FrameLayout mFraTag;
        LinearLayout mllStatusLayout;
        LinearLayout llDescLayout;
        /**
         * 可以点击的layout
         */
        LinearLayout llCanClick;
        TextView tvConditionStr;


        public ViewHolder(View itemView) {
            super(itemView);
            mTvCell = (TextView) itemView.findViewById(R.id.tvCell);
            mTvCellInfo = (TextView) itemView.findViewById(R.id.tvCellInfo);
            mTvTime = (TextView) itemView.findViewById(R.id.tvTime);
            mTvUse = (TextView) itemView.findViewById(R.id.tvUse);
            mTvCellDescription = (TextView) itemView.findViewById(R.id.tvCellDescription);
            mImgExpand = (ImageView) itemView.findViewById(R.id.imgExpand);
            mTvTag = (TextView) itemView.findViewById(R.id.tvTag);
            mFraTag = (FrameLayout) itemView.findViewById(R.id.fraTag);
            mllStatusLayout = (LinearLayout) itemView.findViewById(R.id.llStatusLayout);
            llDescLayout = (LinearLayout) itemView.findViewById(R.id.llDescLayout);
            llCanClick = (LinearLayout) itemView.findViewById(R.id.ll_canClick);
            tvConditionStr = (TextView) itemView.findViewById(R.id.tvConditionStr);


            mImgExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between one line and ten: a one-line description opens to at most
                    // ten lines, and any other limit collapses back to one.
                    mTvCellDescription.setMaxLines(mTvCellDescription.getMaxLines() == 1 ? 10 : 1);
                }
            });

            llCanClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list index is the adapter position minus one. The row at position 0
                    // therefore maps to -1 and its tap is ignored, and a holder with NO_POSITION
                    // (-1) gives -2 and is ignored too.
                    int position = getAdapterPosition() - 1;
                    if (position < 0)
                        return;
                    CouponModel couponModel = couponModels.get(position);
                    if (couponModel == null)
                        return;
                    //当前使用的优惠券的状态是 0 使用中 1 已使用 2 已过期 3 已领完 4 未领取 5 未开始


                    /*
                        当前优惠券的状态是已使用，已过期，未开始的时候
                        点击不跳转
                     */
                    if (1 == couponModel.getStatus() || 2 == couponModel.getStatus() || 5 == couponModel.getStatus()) {
                        // Used (1), expired (2) and not-yet-started (5) coupons stop here;
                        // statuses 0, 3, 4 and any other value reach the callback.
                        return;
                    }
                    iItemClick.onItemClick(couponModel);
                }
            });
        }


        /**
         * Called from onBindViewHolder with this same holder, so holder1 and the fields read
         * directly below refer to the same views. The status and tag views are set even when there
         * is nothing to show, which clears values left by a recycled row.
         */
        public void bind(ViewHolder holder1, CouponModel couponModel) {
            //优惠券的面值
            int coinNum = couponModel.getCoinNum();
            // Concatenating with "" passes a String, because setText(int) would look the number up
            // as a string resource id. The same concatenation below turns a null name into the
            // text "null".
            holder1.mTvCell.setText(coinNum + "");
            //优惠券的名称
            holder1.mTvCellInfo.setText(couponModel.getName() + "");
            String startTime = "";
            String endTime = "";
            Date startData = null;
            Date endData = null;
            // Each parse and format step has its own try. A ParseException while formatting one
            // side leaves only that string empty, so the range can read as the start date followed
            // by " - ".
            try {
                startData = DateUtil.parse(couponModel.getEffectiveStartDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                endData = DateUtil.parse(couponModel.getEffectiveEndDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                // "yyyy.M.d" prints the month and day without zero padding.
                startTime = DateUtil.formatDate(startData, "yyyy.M.d");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                endTime = DateUtil.formatDate(endData, "yyyy.M.d");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //优惠券的使用期限
            holder1.mTvTime.setText(startTime + " - " + endTime);
            // TextUtils.isEmpty treats null and "" alike and hides the description block in both
            // cases; the text is still set just after.
            holder1.llDescLayout.setVisibility(TextUtils.isEmpty(couponModel.getDesc()) ? View.GONE : View.VISIBLE);
            //优惠券描述
            holder1.mTvCellDescription.setText(couponModel.getDesc() + "");
            //获得优惠券的状态
            int status = couponModel.getStatus();
            // Stays 0 for statuses 3, 4 and any unlisted value, and setBackgroundResource(0) then
            // removes a status background left by a recycled row. textStatus likewise stays empty
            // for unlisted values.
            int backgroundRes = 0;
            String textStatus = "";
            switch (status) {
                case 0:
                    textStatus = "去使用";
                    backgroundRes = R.drawable.bg_icon_coupons_use;
                    break;
                case 1:
                    textStatus = "已使用";
                    backgroundRes = R.drawable.bg_icon_coupons_expired;
                    break;
                case 2:
                    textStatus = "已过期";
                    backgroundRes = R.drawable.bg_icon_coupons_expired;
                    break;
                case 3:
                    textStatus = "已领完";
                    break;
                case 4:
                    textStatus = "未领取";
                    break;
                case 5:
                    textStatus = "未开始";
                    backgroundRes = R.drawable.bg_icon_coupons_expired;
                    break;
            }
            mllStatusLayout.setBackgroundResource(backgroundRes);
            mTvUse.setText(textStatus);

            /**
             * 页面的TAG显示
             */
            int couponWay = couponModel.getCouponWay();
            // backgroundRes and textStatus are reused here for the origin tag after the status
            // views were set. Only ways 1, 3 and 4 get a tag; every other value, 2 included,
            // clears the tag's background and text.
            switch (couponWay) {
                case 1:
                    backgroundRes = R.drawable.bg_icon_mycoupons_coupons_chongzhizengsong;
                    textStatus = "充值赠送";
                    break;
                case 3:
                    backgroundRes = R.drawable.bg_icon_mycoupons_coupons_fulizengsong;
                    textStatus = "福利赠送";
                    break;
                case 4:
                    backgroundRes = R.drawable.bg_icon_choicecoupons_coupons_yixuanze;
                    textStatus = "VIP赠送";
                    break;
                default:
                    backgroundRes = 0;
                    textStatus = "";
                    break;
            }
            mFraTag.setBackgroundResource(backgroundRes);
            mTvTag.setText(textStatus);

            try {
                int conditionNum = couponModel.getConditionNum();
                // A condition of 0 shows nothing, and any other amount is formatted into the
                // coupon_canUse string. If that throws, the trace is printed and the view keeps
                // its earlier text.
                tvConditionStr.setText(conditionNum == 0 ? "" : context.getString(R.string.coupon_canUse, conditionNum));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Implemented by the owner of the list; receives the tapped coupon once the status filter lets
     * it through.
     */
    public interface IItemClick {
        void onItemClick(CouponModel couponModel);
    }
}
