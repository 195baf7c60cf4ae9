/*
 * Shows a list of BookDisplaySettingDetail entries, one inflated item_all_book_th row each with
 * the entry's name, and forwards taps to an optional OnItemClickListener. The caller's list is
 * held as given rather than copied, so changes to it appear once the adapter is notified.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.BookDisplaySettingDetail;

import java.util.List;

/** The entries of a BookDisplaySetting, one name a row; a tap reports the entry. */
public class AllBookThAdapter extends RecyclerView.Adapter<AllBookThAdapter.ViewHolder> {
    private final Context mContext;
    private final List<BookDisplaySettingDetail> mDetails;
    /**
     * This may be set or replaced at any time, because the click handler reads it when the tap
     * happens; a listener set after binding still receives taps.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(BookDisplaySettingDetail detail);
    }

    public AllBookThAdapter(Context context, List<BookDisplaySettingDetail> details) {
        mContext = context;
        mDetails = details;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_all_book_th, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mName.setText(mDetails.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mDetails.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;

        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_th_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read at tap time rather than captured at bind, so the
                        // reported entry matches the row's current place even after rows move.
                        mListener.onItemClick(mDetails.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
