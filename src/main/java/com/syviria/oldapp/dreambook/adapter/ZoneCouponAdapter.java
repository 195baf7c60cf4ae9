/*
 * Shows a list of coupons in a RecyclerView, one item_coupon row per CouponModel, and hands the
 * tapped coupon to a callback supplied by the caller. onCreateViewHolder inflates a row, and the
 * ViewHolder constructor looks up its views and attaches its two click listeners once.
 * onBindViewHolder then fills those views from the model at each position through bind. The
 * adapter reads the list it was given directly, so the list's size and order at bind time and at
 * click time decide what is shown and which model is reported.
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

import java.util.Date;
import java.util.List;

public class ZoneCouponAdapter extends RecyclerView.Adapter<ZoneCouponAdapter.ViewHolder> {

    /**
     * The context passed to the constructor. bind() uses it to format the condition text.
     */
    private Context context;
    /**
     * Held by reference. getItemCount, binding and clicks all read this list, so it must not be
     * null, and the adapter must be notified before a change to it shows on screen.
     */
    private List<CouponModel> couponModels;
    /**
     * Called from the llCanClick listener with the model at the row's current adapter position.
     */
    private IItemClick iItemClick;

    public ZoneCouponAdapter(Context context, List<CouponModel> couponModels, IItemClick iItemClick) {
        this.context = context;
        this.couponModels = couponModels;
        this.iItemClick = iItemClick;
    }

    public interface IItemClick{
        void  onItemClick(CouponModel model);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that the row XML's layout params are applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CouponModel couponModel = couponModels.get(position);
        // A null entry leaves the recycled holder showing whatever it was last bound to.
        if (couponModel == null) return;
        holder.bind(holder, couponModel);
    }

    @Override
    public int getItemCount() {
        return couponModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 消费点
         */
        TextView mTvCell;
        /**
         * 消费点描述
         */
         TextView mTvCellInfo;
        /**
         * 消费点到期时间
         */
         TextView mTvTime;
        /**
         * 消费点操作按钮
         */
         TextView mTvUse;
        /**
         * 消费点备注描述
         */
         TextView mTvCellDescription;
        /**
         * 箭头
         */
         ImageView mImgExpand;
        /**
         * 消费点条目打的标签
         */
         TextView mTvTag;
        /**
         * 新用户专享...
         */
         FrameLayout mFraTag;
        /**
         * 消费点操作状态
         */
         LinearLayout mllStatusLayout;
        /**
         * 消费点备注描述布局
         */
         LinearLayout llDescLayout;
        /**
         * 消费点操作布局
         */
         LinearLayout llCanClick;

        /**
         * 消费条件，如，满36元可共…
         */
        TextView tvConditionStr;

        View view;
        public ViewHolder(View view) {
            super(view);
            mTvCell = (TextView) view.findViewById(R.id.tvCell);
            mTvCellInfo = (TextView) view.findViewById(R.id.tvCellInfo);
            mTvTime = (TextView) view.findViewById(R.id.tvTime);
            mTvUse = (TextView) view.findViewById(R.id.tvUse);

            mTvCellDescription = (TextView) view.findViewById(R.id.tvCellDescription);
            mImgExpand = (ImageView) view.findViewById(R.id.imgExpand);
            mTvTag = (TextView) view.findViewById(R.id.tvTag);
            mFraTag = (FrameLayout) view.findViewById(R.id.fraTag);
            mllStatusLayout = (LinearLayout) view.findViewById(R.id.llStatusLayout);
            llDescLayout = (LinearLayout) view.findViewById(R.id.llDescLayout);
            llCanClick = (LinearLayout) view.findViewById(R.id.ll_canClick);

            tvConditionStr = (TextView) view.findViewById(R.id.tvConditionStr);
            mImgExpand.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Switches the description between 1 and 10 lines: 1 becomes 10, and any other
                    // value becomes 1. bind never sets max lines, so this state stays with the
                    // holder across rebinds.
                    mTvCellDescription.setMaxLines(mTvCellDescription.getMaxLines() == 1 ? 10:1);
                }
            });

            llCanClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives NO_POSITION while the item is being removed or a
                    // layout is pending, so such clicks are dropped instead of indexing the list.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    CouponModel model = couponModels.get(position);
                    iItemClick.onItemClick(model);
                }
            });
        }

        /**
         * Fills the row's views in this order: coin count and name, the condition line, claim or
         * use button, validity text, then the description.
         */
        public void bind(ViewHolder holder, CouponModel couponModel) {
            int coinNum = couponModel.getCoinNum();
            // The "" + prefix makes a String, so setText(CharSequence) is used. setText(int) would
            // treat the coin count as a resource id.
            holder.mTvCell.setText("" + coinNum);
            // String concatenation turns a null name into the text "null".
            holder.mTvCellInfo.setText("" + couponModel.getName());
            try {
                // A condition number such as 36 is passed as the format argument of coupon_canUse.
                // Zero or a negative value hides the line with GONE, so it takes no space.
                if (couponModel.getConditionNum() > 0){
                    tvConditionStr.setVisibility(View.VISIBLE);
                    tvConditionStr.setText(context.getString(R.string.coupon_canUse, couponModel.getConditionNum()));
                }else {
                    tvConditionStr.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            String startTime = "";
            String endTime = "";
            Date startDate = null;
            // Each parse and format step has its own try. A failure leaves that step's default (a
            // null date or an empty string), and the later steps still run.
            try {
                startDate = DateUtil.parse(couponModel.getEffectiveStartDate());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Date endDate = null;
            try {
                endDate = DateUtil.parse(couponModel.getEffectiveEndDate());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // With "yyyy.M.d", month and day are written without leading zeros. If formatting
                // throws, startTime stays "".
                startTime = DateUtil.formatDate(startDate, "yyyy.M.d");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                endTime = DateUtil.formatDate(endDate, "yyyy.M.d");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            //券的状态文本
            if (couponModel.getIsGet() == 1) {//已领取
                // Only the value 1 selects the use-style background and label. Every other value,
                // including unknown codes, gets the claim style.
                mllStatusLayout.setBackgroundResource(R.drawable.bg_icon_coupons_use);
                mTvUse.setText("去使用");
            } else {//未领取状态
                mllStatusLayout.setBackgroundResource(R.drawable.bg_icon_coupons_get);
                mTvUse.setText("立即领取");
            }
            //设置具体时间
            if (couponModel.getEffectiveType() == 1) {//固定时间
                // Only effectiveType 1 shows the date range. If a date failed, that side is empty,
                // giving for example " - " plus the end date.
                holder.mTvTime.setText(startTime + " - " + endTime);
            } else {//领取后N天有效
                // For any other type the parsed dates go unused, and the row shows the number of
                // days the coupon stays valid after it is claimed.
                holder.mTvTime.setText("领取后" + couponModel.getEffectiveDays() + "天有效");
            }
            //设置描述
            boolean isEmpty = TextUtils.isEmpty(couponModel.getDesc());
            // TextUtils.isEmpty treats both null and "" as empty. The text on the next line is
            // still set, so a null desc becomes "null" inside the hidden layout.
            holder.llDescLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            holder.mTvCellDescription.setText("" + couponModel.getDesc());


        }
    }
}
