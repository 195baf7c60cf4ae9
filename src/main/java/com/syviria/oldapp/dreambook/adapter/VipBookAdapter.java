/*
 * Shows VipBook entries as rows with a name, a description and a cover image, and forwards taps on
 * a row's book_item layout to a VipBookItemClickListener. The click handler reads the listener
 * from the adapter field when the tap happens, so all holders share it. Item ids are simply the
 * positions.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.user.model.entity.VipBook;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VipBookAdapter extends RecyclerView.Adapter<VipBookAdapter.VipBookHolder> {

    private List<VipBook> mVipBookList;
    private Context mContext;
    private VipBookItemClickListener mVipBookClickListener;

    public VipBookAdapter(List<VipBook> list, Context context){
        mVipBookList = list;
        mContext = context;
    }

    @Override
    public VipBookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vip_book_item, parent, false);
        return new VipBookHolder(view, mVipBookClickListener);
    }

    @Override
    public void onBindViewHolder(VipBookHolder holder, int position) {
        holder.mTvVipBookName.setText(mVipBookList.get(position).getBookName());
        holder.mTvVipBookDesc.setText(mVipBookList.get(position).getBookDesc());
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio. It is
        // set on every bind.
        holder.mIvVipBookImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // An empty or null URL sets the default drawable directly. Otherwise Picasso loads the URL
        // with the same drawable as a placeholder.
        if(TextUtils.isEmpty(mVipBookList.get(position).getBookIconUrl())) {
            holder.mIvVipBookImage.setImageResource(R.drawable.default_special_topic);
        } else {
            Picasso.with(mContext)
                    .load(mVipBookList.get(position).getBookIconUrl())
                    .placeholder(mContext.getResources().getDrawable(R.drawable.default_special_topic))
                    .into(holder.mIvVipBookImage);
        }
    }

    @Override
    public int getItemCount() {
        return mVipBookList.size();
    }

    /**
     * The holder constructor writes its listener argument back into this field, and
     * onCreateViewHolder passes this same field, so a listener set here stays in place and is used
     * by every row.
     */
    public void setVipBookClickListener(VipBookItemClickListener listener){
        mVipBookClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when entries are inserted or removed before
        // it.
        return position;
    }

    class VipBookHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView mTvVipBookName;
        public TextView mTvVipBookDesc;
        public ImageView mIvVipBookImage;
        public LinearLayout bookItem;
        public VipBookHolder(View itemView, VipBookItemClickListener listener) {
            super(itemView);
            mTvVipBookName = (TextView)itemView.findViewById(R.id.bookName);
            mTvVipBookDesc = (TextView)itemView.findViewById(R.id.bookDesc);
            mIvVipBookImage = (ImageView)itemView.findViewById(R.id.bookImage);
            bookItem = (LinearLayout) itemView.findViewById(R.id.book_item);
            mVipBookClickListener = listener;

            bookItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mVipBookClickListener != null) {
                // The listener receives one less than the holder's position, so the first row
                // reports -1 and the third reports 1.
                mVipBookClickListener.onVipBookItemClick(getPosition() - 1);
            }
        }
    }

    public interface VipBookItemClickListener{
        void onVipBookItemClick(int position);
    }

}
