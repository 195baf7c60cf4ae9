/*
 * Binds a list of SpecialTopic records to RecyclerView rows, each showing a name, an icon, a
 * sold-out label and an update count. onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder fills that row from the list entry at the given position. The list given to the
 * constructor is read again on every bind and count, so it must stay in step with what the
 * RecyclerView has been told. Row taps go from the holder to the listener passed in at
 * construction.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.SpecialTopic;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpecialZonePurchaseRecordAdapter
        extends RecyclerView.Adapter<SpecialZonePurchaseRecordAdapter.SpecialZoneHolder> {

    /**
     * The list is held by reference, and getItemCount and every bind read it directly, so changes
     * the caller makes show up only after a notify call.
     */
    private final List<SpecialTopic> mList;
    private final Context mContext;
    private SpecialZoneRecordItemClickListener specialZoneRecordItemClickListener;

    public SpecialZonePurchaseRecordAdapter(List<SpecialTopic> list,Context context,
                                            SpecialZoneRecordItemClickListener specialZoneItemClickListener) {
        mList = list;
        mContext = context;
        specialZoneRecordItemClickListener = specialZoneItemClickListener;
    }

    @Override
    public SpecialZoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.special_zone_purchase_record_item,
                parent,false);
        return new SpecialZoneHolder(view);
    }

    @Override
    public void onBindViewHolder(final SpecialZoneHolder holder, final int position) {
        holder.mTvSpecialZoneName.setText(mList.get(position).getSpecialTopicName());
        // An empty or null image URL sets the default drawable directly. Otherwise Picasso loads
        // the URL and shows the same drawable as a placeholder until the load finishes. Both
        // branches set the image, so a recycled row never keeps a previous topic's icon.
        if(TextUtils.isEmpty(mList.get(position).getSpecialTopicImage())){
            holder.mIvSpecialZoneIcon.setImageResource(R.drawable.default_special_topic);
        } else {
            Picasso.with(mContext)
                    .load(mList.get(position).getSpecialTopicImage())
                    .placeholder(ContextCompat.getDrawable(mContext, R.drawable.default_special_topic))
                    .into(holder.mIvSpecialZoneIcon);
        }
        // A delete flag of 0 hides the sold-out label and any other value shows it. Both branches
        // set visibility because holders are reused.
        if (mList.get(position).getDelFlag() == 0) {
            holder.mTvSpecialZoneSoldOut.setVisibility(View.GONE);
        } else {
            holder.mTvSpecialZoneSoldOut.setVisibility(View.VISIBLE);
        }
        // The update label appears only when the local date and the update date differ, and it
        // then shows the count from getUpdataNum. getLocalDate must not return null, or equals
        // throws.
        if(!mList.get(position).getLocalDate().equals(mList.get(position).getUpdateDate())){
            holder.mTvSpecialZoneUpdate.setVisibility(View.VISIBLE);
            holder.mTvSpecialZoneUpdate.setText(String.format("更新%d本", mList.get(position).getUpdataNum()));
        } else {
            holder.mTvSpecialZoneUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class SpecialZoneHolder extends RecyclerView.ViewHolder {

        private final ImageView mIvSpecialZoneIcon;
        private final TextView mTvSpecialZoneName;
        private final TextView mTvSpecialZoneSoldOut;
        private final TextView mTvSpecialZoneUpdate;

        private SpecialZoneHolder(View itemView) {
            super(itemView);
            mIvSpecialZoneIcon = (ImageView)itemView.findViewById(R.id.iv_special_zone_icon);
            mTvSpecialZoneName = (TextView) itemView.findViewById(R.id.tv_special_zone_name);
            mTvSpecialZoneSoldOut = (TextView) itemView.findViewById(R.id.tv_special_zone_sold_out);
            mTvSpecialZoneUpdate = (TextView) itemView.findViewById(R.id.tv_special_zone_update);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(specialZoneRecordItemClickListener != null){
                        // The listener receives one less than the adapter position, floored at
                        // zero. For example, adapter positions 0 and 1 both report 0, and position
                        // 3 reports 2.
                        int position = getAdapterPosition() - 1;
                        if(position < 0){
                            position = 0;
                        }
                        specialZoneRecordItemClickListener.onSpecialZoneItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Receives the index computed in the holder's click handler, not the raw adapter position.
     */
    public interface SpecialZoneRecordItemClickListener{
        void onSpecialZoneItemClick(int position);
    }
}
