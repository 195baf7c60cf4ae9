/*
 * Shows ranking entries as RecyclerView rows. Each RankInfo supplies a rank number, user name,
 * finish rate, level icon and avatar, and the avatar is loaded with Picasso. The list can be
 * swapped with setList, and getItemCount treats a null list as empty. A row-click listener that
 * takes an Mxbz payload can be registered through its setter.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.Mxbz;
import com.syviria.oldapp.dreambook.model.RankInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> implements View.OnClickListener {
    private List<RankInfo> mList;
    private Context mContext;
    private int mPosition = -1;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    /**
     * Keeps the context, which Picasso uses for image loading, and the caller's list by reference.
     */
    public RankAdapter(Context context, List<RankInfo> list){
        mContext = context;
        mList = list;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnRecyclerViewItemClickListener = listener;
    }

    /**
     * Replaces the list reference only, so the caller must notify the adapter afterwards. Passing
     * null makes getItemCount return 0.
     */
    public void setList(List<RankInfo> list){
        mList = list;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Mxbz data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates against the parent without attaching, so the row keeps its layout params from
        // XML while RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_item_layout, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Positions come from getItemCount, so the index is within the current list when
        // RecyclerView calls this.
        RankInfo rankInfo = mList.get(position);

        holder.tvRankNum.setText(String.valueOf(rankInfo.getRankNum()));
        holder.tvUserName.setText(rankInfo.getUserName());
        holder.tvFinishDay.setText(String.valueOf(rankInfo.getFinishRate()));
        holder.tvFinishDay.setText(rankInfo.getFinishRate());
        // Levels 1 to 5 map to their icons, set as the background. Any other level leaves whatever
        // background the recycled view already had.
        switch (rankInfo.getUserLevel()) {
            case 1:
                holder.ivLevel.setBackgroundResource(R.drawable.icon_rank_1);
                break;
            case 2:
                holder.ivLevel.setBackgroundResource(R.drawable.icon_rank_2);
                break;
            case 3:
                holder.ivLevel.setBackgroundResource(R.drawable.icon_rank_3);
                break;
            case 4:
                holder.ivLevel.setBackgroundResource(R.drawable.icon_rank_4);
                break;
            case 5:
                holder.ivLevel.setBackgroundResource(R.drawable.icon_rank_5);
                break;
        }
        // With no icon URL, the default head drawable is loaded directly. With a URL, that same
        // drawable shows while the image loads and replaces it if loading fails.
        if (TextUtils.isEmpty(rankInfo.getIconUrl())) {
            Picasso.with(mContext).load(R.drawable.head_default).error(R.drawable.head_default).into(holder.ivUserIcon);
        } else {
            Picasso.with(mContext).load(rankInfo.getIconUrl()).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(holder.ivUserIcon);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRankNum;
        public TextView tvUserName;
        private TextView tvFinishDay;
        private ImageView ivUserIcon;
        public ImageView ivLevel;

        /**
         * Looks up the row's views once per holder, so binding only assigns values.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            tvRankNum = (TextView) convertView.findViewById(R.id.tv_rank_num);
            tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            tvFinishDay = (TextView) convertView.findViewById(R.id.tv_finish_day);
            ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_avatar);
            ivLevel = (ImageView) convertView.findViewById(R.id.iv_level);
        }

    }

}
