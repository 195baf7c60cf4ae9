/*
 * Shows a list of Notice records in a RecyclerView using two row kinds. getItemViewType picks the
 * newer kind for two specific message types and the older kind for every other one.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either hands the notice to
 * NUniNoticeHolder.bind or fills a NoticeHolder itself. The NUniNoticeHolder receives the shared
 * list and a callback that refreshes the whole adapter. Clicks and long clicks on older rows reach
 * the OnItemClickListener with the tapped Notice, which is read from the view's tag.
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
import com.syviria.oldapp.dreambook.adapter.holder.NUniNoticeHolder;
import com.syviria.oldapp.dreambook.model.Notice;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.view.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class SystemNotificationAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType. The value -1, returned only for a negative
     * position, is built as an older row.
     */
    private static final int TYPE_OLD = 1;
    private static final int TYPE_UNI = 2;
    private Context mContext;
    private List<Notice> mList;
    private OnItemClickListener mOnItemClickListener;

    public SystemNotificationAdapter(Context context, List<Notice> list){
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // A negative position yields -1, which onCreateViewHolder handles like TYPE_OLD through
        // its final else. For position 0 or more, "401" or "501" selects TYPE_UNI, and any other
        // string, or null, selects TYPE_OLD, since equals is called on the literal.
        if (position >= 0 ) {
            String needUniNoticeType = mList.get(position).getMsgType();
            if ("401".equals(needUniNoticeType) || "501".equals(needUniNoticeType)) {
                type = TYPE_UNI;
            } else {
                type = TYPE_OLD;
            }
        } else {
            type = -1;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_OLD) {
            holder = new NoticeHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_item, parent, false));
        } else if (TYPE_UNI == viewType) {
            // The new holder shares mList and gets a callback that calls notifyDataSetChanged, so
            // it can make every row rebind after it changes the data.
            holder = new NUniNoticeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_notice, parent, false),
                    mContext, mList, new NUniNoticeHolder.INotifyData() {
                @Override
                public void notifyData() {
                    notifyDataSetChanged();
                }
            });
        } else {//默认从老的通知开始加载
            holder = new NoticeHolder(LayoutInflater.from(mContext).inflate(R.layout.notice_item, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // The holder's class, not the view type, picks the binding path. Any holder that is not an
        // NUniNoticeHolder is cast to NoticeHolder.
        if (holder1 instanceof NUniNoticeHolder) {
            NUniNoticeHolder holder = (NUniNoticeHolder) holder1;
            holder.bind(holder, mList.get(position));
        } else {
            NoticeHolder holder = (NoticeHolder) holder1;
            Notice n = mList.get(position);
            ((NoticeHolder)holder).setNotice(n);

            if (n != null) {
                holder.mMessageSenderName.setText(n.getmSenderName());
                String sendTime = n.getmSendTime();
                // The send time is parsed as yyyy-MM-dd HH:mm:ss and turned into display text by
                // MethodUtil.dealTime. If parsing fails, the exception is printed and the raw
                // string is shown. An empty or null time is shown unchanged.
                SimpleDateFormat dateFormatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (!TextUtils.isEmpty(sendTime)){
                    try {
                        long timestamp = dateFormatNew.parse(sendTime).getTime();
                        sendTime = MethodUtil.getInstance().dealTime(timestamp);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                holder.mMessageSenderTime.setText(sendTime);
                holder.mMessageContent.setText(n.getmMessageTitle());
                if(n.getmHasread() == 2){//2表示已读
                    holder.mHasIcon.setVisibility(View.GONE);
                }else {
                    holder.mHasIcon.setVisibility(View.VISIBLE);
                }
                // An empty or null icon URL sets the default head image directly. Otherwise
                // Picasso shows that same image while loading and again if the load fails.
                String logo = n.getmSenderIcon();
                if(!TextUtils.isEmpty(logo)){
                    Picasso.with(mContext)
                            .load(logo)
                            .placeholder(R.drawable.head_default)
                            .error(R.drawable.head_default)
                            .into(holder.mLetterSenderLogo);
                } else {
                    holder.mLetterSenderLogo.setImageResource(R.drawable.head_default);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives. The other
        // methods index mList without this check.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holder for older rows. Taps and long presses are taken on the front_view layout rather than
     * the whole item view, and the Notice comes from that layout's tag, set in setNotice.
     */
    class NoticeHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        private TextView mMessageSenderName;
        private TextView mMessageSenderTime;
        private TextView mMessageContent;
        private ImageView mHasIcon;
        private ImageView mLetterSenderLogo;
        private LinearLayout mLinearLayout;
        private View mLineView;
        Notice n;

        public NoticeHolder(View itemView) {
            super(itemView);
            mMessageSenderName = (TextView) itemView.findViewById(R.id.tv_msg_sender_name);
            mMessageSenderTime = (TextView) itemView.findViewById(R.id.tv_msg_received_time);
            mMessageContent = (TextView) itemView.findViewById(R.id.tv_msg_received_title);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.front_view);
            mHasIcon = (ImageView) itemView.findViewById(R.id.img_has_message);
            mLineView = (View) itemView.findViewById(R.id.line);
            mLetterSenderLogo = (CircleImageView) itemView.findViewById(R.id.img_msg_received);

            mLinearLayout.setOnClickListener(this);
            mLinearLayout.setOnLongClickListener(this);
        }

        public void setNotice(Notice n){
            this.n = n;
            mLinearLayout.setTag(n);
        }

        @Override
        public void onClick(View v) {
            if(v == null){
                return;
            }

            Notice n = (Notice) v.getTag();
            if (n == null){
                return;
            }

            // The id check limits dispatch to front_view, the only view this holder registers
            // itself on.
            if(v.getId() == R.id.front_view && mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(n);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(v == null){
                return false;
            }

            Notice n = (Notice) v.getTag();
            if (n == null){
                return false;
            }

            if(v.getId() == R.id.front_view && mOnItemClickListener != null){
                mOnItemClickListener.onItemLongClick(n);
            }
            // Returning true consumes the long press, so Android does not also run onClick when
            // the finger lifts.
            return true;
        }
    }

    /**
     * Callback used for older rows only; NUniNoticeHolder rows never reach it through this
     * adapter.
     */
    public interface OnItemClickListener{
        void onItemClick(Notice n);
        void onItemLongClick(Notice n);
    }

}
