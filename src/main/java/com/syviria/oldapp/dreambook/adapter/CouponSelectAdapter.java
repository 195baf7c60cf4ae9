/*
 * Shows coupons in a RecyclerView for picking one, using the same item_coupon row as the plain
 * coupon list. The ViewHolder constructor finds the row's views and wires an expand toggle and a
 * tap handler. onBindViewHolder passes each model to ViewHolder.bind, which fills in value, name,
 * validity, description, status and minimum spend. bind also marks the row whose id equals
 * currentSelectId with a "已选择" tag. A tap records that coupon's id through select and, unless the
 * status is 1, 2 or 5, forwards the coupon to IItemclick.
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

public class CouponSelectAdapter extends RecyclerView.Adapter<CouponSelectAdapter.ViewHolder> {


    private Context context;
    private List<CouponModel> couponModels;
    private IItemclick iItemclick;
    /**
     * Id of the coupon shown as chosen. An int field defaults to 0, so before select is called, a
     * coupon whose id is 0 is tagged as chosen.
     */
    private int currentSelectId;

    /**
     * 优惠券list的构造函数
     */
    public CouponSelectAdapter(Context context, List<CouponModel> couponModels, IItemclick iItemclick) {
        this.context = context;
        this.couponModels = couponModels;
        this.iItemclick = iItemclick;
    }

    /**
     * Only stores the id; rows show or drop the chosen tag the next time they are bound.
     */
    public void select(int currentSelectId) {
        this.currentSelectId = currentSelectId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CouponModel lessonInfo = couponModels.get(position);

        // A null entry returns early and leaves the recycled holder showing its previous coupon.
        if (lessonInfo == null) {
            return;
        }

        viewHolder.bind(viewHolder, lessonInfo);
    }

    @Override
    public int getItemCount() {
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
        TextView mTvConditionNum;
        FrameLayout mFraTag;
        LinearLayout mllStatusLayout;
        LinearLayout llDescLayout;
        /**
         * 可以点击的layout
         */
        LinearLayout llCanClick;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvCell = (TextView) itemView.findViewById(R.id.tvCell);
            mTvCellInfo = (TextView) itemView.findViewById(R.id.tvCellInfo);
            mTvTime = (TextView) itemView.findViewById(R.id.tvTime);
            mTvUse = (TextView) itemView.findViewById(R.id.tvUse);
            mTvCellDescription = (TextView) itemView.findViewById(R.id.tvCellDescription);
            mImgExpand = (ImageView) itemView.findViewById(R.id.imgExpand);
            mTvTag = (TextView) itemView.findViewById(R.id.tvTag);
            mTvConditionNum = (TextView) itemView.findViewById(R.id.tvConditionStr);
            mFraTag = (FrameLayout) itemView.findViewById(R.id.fraTag);
            mllStatusLayout = (LinearLayout) itemView.findViewById(R.id.llStatusLayout);
            llDescLayout = (LinearLayout) itemView.findViewById(R.id.llDescLayout);
            llCanClick = (LinearLayout) itemView.findViewById(R.id.ll_canClick);

            mImgExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the description between one line and two.
                    mTvCellDescription.setMaxLines(mTvCellDescription.getMaxLines() == 1 ? 2 : 1);
                }
            });

            llCanClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is the adapter position minus one. A tap on position 0, or on a
                    // holder with NO_POSITION, gives a negative index and is ignored.
                    int position = getAdapterPosition() - 1;
                    if (position < 0)
                        return;
                    CouponModel couponModel = couponModels.get(position);
                    if (couponModel == null)
                        return;
                    // The id is recorded before the status check. A used, expired or not-started
                    // coupon therefore still becomes currentSelectId even though the callback is
                    // skipped.
                    select(couponModel.getId());
                    //当前使用的优惠券的状态是 0 使用中 1 已使用 2 已过期 3 已领完 4 未领取 5 未开始
                    if (1 == couponModel.getStatus() || 2 == couponModel.getStatus() || 5 == couponModel.getStatus()) {
                        return;
                    }
                    iItemclick.itemClick(couponModel);
                }
            });
        }


        /**
         * Rebinds each view from the model on every call and ends by setting or clearing the
         * chosen tag, so a recycled holder drops a tag left by another coupon.
         */
        public void bind(ViewHolder viewHolder, CouponModel couponModel) {
            //优惠券的面值
            int coinNum = couponModel.getCoinNum();
            viewHolder.mTvCell.setText(coinNum + "");
            //优惠券的名称
            viewHolder.mTvCellInfo.setText(couponModel.getName() + "");
            String startTime = "";
            String endTime = "";
            Date startData = null;
            Date endData = null;
            // Each parse and format step has its own try. A ParseException in a format step leaves
            // that side empty, so the range can read as one date next to " - ", or as " - " alone.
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
                startTime = DateUtil.formatDate(startData, "yyyy.M.d");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                endTime = DateUtil.formatDate(endData, "yyyy.M.d");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.mTvTime.setText(startTime + " - " + endTime);
            viewHolder.llDescLayout.setVisibility(TextUtils.isEmpty(couponModel.getDesc()) ? View.GONE : View.VISIBLE);
            //优惠券描述
            viewHolder.mTvCellDescription.setText(couponModel.getDesc() + "");
            //优惠券的状态
            int status = couponModel.getStatus();
            int backgroundRes = 0;
            String textStatus = "";
            // Here status 0 reads "使用", and status 4 falls through to status 5's "未开始" text and
            // background. Status 3 and unlisted values keep backgroundRes 0, which clears the
            // status background.
            switch (status) {
                case 0:
                    textStatus = "使用";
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
                case 5:
                    textStatus = "未开始";
                    backgroundRes = R.drawable.bg_icon_coupons_expired;
                    break;
            }

            try {
                int conditionNum = couponModel.getConditionNum();
                // A condition of 0 shows nothing; otherwise the amount fills coupon_canUse. An
                // exception here is printed and the view keeps its earlier text.
                mTvConditionNum.setText(conditionNum == 0 ? "" : context.getString(R.string.coupon_canUse, conditionNum));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mllStatusLayout.setBackgroundResource(backgroundRes);
            viewHolder.mTvUse.setText(textStatus);

            // The origin tag slot shows selection instead. Only the coupon whose id matches
            // currentSelectId gets the chosen background and text, and all others are cleared.
            if (currentSelectId == couponModel.getId()) {
                viewHolder.mFraTag.setBackgroundResource(R.drawable.bg_icon_choicecoupons_coupons_yixuanze);
                viewHolder.mTvTag.setText("已选择");
            } else {
                viewHolder.mFraTag.setBackgroundResource(0);
                viewHolder.mTvTag.setText("");
            }
        }

    }


    /**
     * Receives a tapped coupon whose status is not 1, 2 or 5.
     */
    public interface IItemclick {
        void itemClick(CouponModel couponModel);
    }
}
