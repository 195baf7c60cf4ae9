/*
 * Lists Notice items in a RecyclerView, showing the sender name, formatted send time, message
 * title, an unread marker and the sender's avatar. Each bind attaches a tap handler and a
 * long-press handler that report the bound position, and the long press is reported 500 ms later
 * through a Handler. The listener setters take ReceiveLetterAdapter's interfaces, so callers
 * implement those types to receive the callbacks.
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
import com.syviria.oldapp.dreambook.model.Notice;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.view.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

/**
 * Description : 通知列表适配器
 */
public class ReceiveNoticeAdapter extends RecyclerView.Adapter<ReceiveNoticeAdapter.NoticeHolder> {

    /**
     * Created with the adapter and bound to the looper of the thread that constructs it; the
     * delayed long-press callbacks are posted here.
     */
    private Handler mhandler = new Handler();

    private Context mContext = null;

    private List<Notice> mList = null;

    /**
     * Keeps the caller's list by reference; getItemCount treats a null list as empty.
     */
    public ReceiveNoticeAdapter(Context context, List<Notice> list) {
        mContext = context;
        this.mList = list;
    }

    /**
     * Typed with the letter adapter's interface. The interfaces nested below are separate types
     * and cannot be passed to these setters.
     */
    private ReceiveLetterAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(ReceiveLetterAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private ReceiveLetterAdapter.OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(ReceiveLetterAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_notice_item, parent, false);
        NoticeHolder holder = new NoticeHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, final int position) {

        // Handlers are created again on each bind and capture this bind's position. The tap
        // handler calls the listener directly, so it must be set before any tap.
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
                // Delays the long-press callback by 500 ms. Returning true consumes the long press
                // so no tap follows it.
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOnItemLongClickListener.onItemLongClick(position);
                    }
                }, 500);
                return true;
            }
        });
        // A null entry skips all view updates below and keeps whatever the recycled row showed.
        Notice notice = mList.get(position);

        if (notice != null) {
            holder.mMessageSenderName.setText(notice.getmSenderName());
            String sendTime = notice.getmSendTime();
            // Empty times skip formatting. If MethodUtil throws a ParseException, the raw send
            // time is displayed.
            if (!TextUtils.isEmpty(sendTime)) {
                try {
                    sendTime = MethodUtil.getInstance().dealMessageCenterTime(sendTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            holder.mMessageSenderTime.setText(sendTime);
            holder.mMessageContent.setText(notice.getmMessageTitle());
            //是否显示已读未读标志
            if (notice.getmHasread() == 2) {
                // Here a read flag of 2 hides the marker, while in the letter list a flag of 1
                // does. Any other value shows it.
                holder.mHasIcon.setVisibility(View.GONE);
            } else {
                holder.mHasIcon.setVisibility(View.VISIBLE);
            }
            String icon_url = notice.getmSenderIcon();
            // Without a URL the default head drawable is set directly. With one, Picasso uses that
            // drawable as the placeholder and the error image.
            if (!TextUtils.isEmpty(icon_url)) {
                Picasso.with(mContext).load(icon_url).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(holder.mLetterSenderLogo);
            } else {
                holder.mLetterSenderLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_default));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    class NoticeHolder extends RecyclerView.ViewHolder {
        private TextView mMessageSenderName;
        private TextView mMessageSenderTime;
        private TextView mMessageContent;
        private LinearLayout mLinearLayout;
        private ImageView mHasIcon;
        private View mLineView;
        private ImageView mLetterSenderLogo;

        /**
         * Resolves the row views once per holder. The avatar view is cast to CircleImageView and
         * stored as an ImageView.
         */
        public NoticeHolder(View view) {
            super(view);
            mMessageSenderName = (TextView) view.findViewById(R.id.tv_msg_sender_name);
            mMessageSenderTime = (TextView) view.findViewById(R.id.tv_msg_received_time);
            mMessageContent = (TextView) view.findViewById(R.id.tv_msg_received_title);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.front_view);
            mHasIcon = (ImageView) view.findViewById(R.id.img_has_message);
            mLineView = view.findViewById(R.id.line);
            mLetterSenderLogo = (CircleImageView) view.findViewById(R.id.img_msg_received);

        }

    }

    /**
     * 点击自定义接口
     */
    public interface OnItemClickListener {
        /**
         * Declared here but separate from the type the click setter accepts.
         */
        void onItemClick(int position);
    }

    /**
     * 长按点击自定义接口
     */
    public interface OnItemLongClickListener {
        /**
         * Declared here but separate from the type the long-click setter accepts.
         */
        void onItemLongClick(int position);
    }
}
