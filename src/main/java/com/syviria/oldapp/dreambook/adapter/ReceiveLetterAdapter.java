/*
 * Lists Letter conversations in a RecyclerView. Each row shows the latest message time and text,
 * an unread marker, a display name and an avatar. Every bind attaches a tap handler and a
 * long-press handler to the row's front view, and both report the bound position to the registered
 * listeners; the long press is reported 500 ms later through a Handler. Time strings go through
 * MethodUtil's message-center formatting, and the raw string is kept if it fails to parse. A null
 * list counts as empty.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.Letter;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.view.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

/**
 * Description : 信件列表适配器
 */
public class ReceiveLetterAdapter extends RecyclerView.Adapter<ReceiveLetterAdapter.LetterHolder> {

    /**
     * 传递指针
     */
    private Context mContext = null;
    /**
     * 信件列表
     */
    private List<Letter> mLetterList = null;
    /**
     * 长按延时 handler
     */
    private Handler mhandler = new Handler();

    private OnItemClickListener mOnItemClickListener;

    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Keeps the caller's list by reference; later changes show once the adapter is notified.
     */
    public ReceiveLetterAdapter(Context context, List<Letter> letterList) {
        mContext = context;
        mLetterList = letterList;
    }

    /**
     * Set this before rows can be tapped, because the tap handlers call it directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public LetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_letter_item, parent, false);
        LetterHolder holder = new LetterHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LetterHolder holder, final int position) {

        // Handlers are created again on every bind so that they capture this bind's position. The
        // index they report is the one from the row's most recent bind.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                mOnItemClickListener.onItemClick(position);
            }
        });

        holder.mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Runs the long-press callback 500 ms later instead of at once. Returning true
                // consumes the long press, so a tap is not also delivered for it.
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOnItemLongClickListener.onItemLongClick(position);
                    }
                }, 500);
                return true;
            }
        });

        Letter letter = mLetterList.get(position);

        // A null entry gets no text or icon updates. Only the handlers above are refreshed for it.
        if (letter != null) {
            String senderTime = letter.getmLastestTime();
            // Empty times skip formatting. On a ParseException the unformatted time is shown.
            if (!TextUtils.isEmpty(senderTime)) {
                try {
                    senderTime = MethodUtil.getInstance().dealMessageCenterTime(senderTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            holder.mLetterSenderTime.setText(senderTime);
            holder.mLetterContent.setText(letter.getmLastestContent());

            //是否显示已读未读标志
            if (letter.getmHasread() == 1) {
                // Only a read flag of 1 hides the marker; any other value shows it.
                holder.mHasIcon.setVisibility(View.GONE);
            } else {
                holder.mHasIcon.setVisibility(View.VISIBLE);
            }

            String icon_url = letter.getReceiverIcon();
            String sender_name = letter.getmSenderName();
            String receiver_name = letter.getReceiverName();
            int sender_id = letter.getmSenderId();
            letter.getmReceiverId();
            // A sender id of 0 shows the sender name, and any other id shows the receiver name.
            // The avatar always uses the receiver icon.
            if (sender_id == 0) {
                holder.mLetterSenderName.setText(sender_name);
            } else {
                holder.mLetterSenderName.setText(receiver_name);
            }
            // An empty URL sets the default head drawable directly. Otherwise Picasso shows it
            // while loading and if loading fails.
            if (!TextUtils.isEmpty(icon_url)) {
                Picasso.with(mContext).load(icon_url).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(holder.mLetterSenderLogo);
            } else {
                holder.mLetterSenderLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_default));
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (mLetterList == null) {
            return 0;
        }
        return mLetterList.size();
    }

    /**
     * item view 类
     */
    class LetterHolder extends RecyclerView.ViewHolder {
        public TextView mLetterSenderName;
        public TextView mLetterSenderTime;
        public TextView mLetterContent;
        public LinearLayout mLinearLayout;
        public ImageView mHasIcon;
        public View mLineView;
        public ImageView mLetterSenderLogo;

        /**
         * Finds the row views once. The logo view is looked up as a CircleImageView but kept as an
         * ImageView.
         */
        public LetterHolder(View view) {
            super(view);
            mLetterSenderName = (TextView) view.findViewById(R.id.tv_msg_sender_name);
            mLetterSenderTime = (TextView) view.findViewById(R.id.tv_msg_send_time);
            mLetterContent = (TextView) view.findViewById(R.id.tv_msg_send_content);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.front_view);
            mHasIcon = (ImageView) view.findViewById(R.id.img_has_message);
            mLineView = view.findViewById(R.id.line);
            mLetterSenderLogo = (CircleImageView) view.findViewById(R.id.img_msg_sender_logo);

        }
    }

    /**
     * 点击自定义接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the position captured when the row was last bound.
         */
        void onItemClick(int position);
    }

    /**
     * 长按点击自定义接口
     */
    public interface OnItemLongClickListener {
        /**
         * Called 500 ms after the long press is recognised, with the position from the last bind.
         */
        void onItemLongClick(int position);
    }
}
