/*
 * Lists user comments in a RecyclerView, one row per UserCommentContent, with nickname, content,
 * an optional time and an optional reply target. Each holder is given the click listener that is
 * current when it is created. When the content area is tapped, the holder passes that listener the
 * view and its layout position. Binding reads the list held by reference from the constructor.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.UserCommentContent;
import com.syviria.oldapp.dreambook.util.MethodUtil;

import java.util.List;

public class UserCommentAdapter extends RecyclerView.Adapter<UserCommentAdapter.ViewHolder> {

    private Context mContext;
    private List<UserCommentContent> mList;

    /**
     * The listener is copied into each holder in onCreateViewHolder, so it must be set before rows
     * are created. Holders made earlier keep the listener they were given.
     */
    public void setOnMyItemClickListener(MyItemClickListener listener) {
        this.mMyItemClickListener = listener;
    }

    private MyItemClickListener mMyItemClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvUsername;
        public TextView tvContent;
        public TextView tvTime;
        public RelativeLayout rlContent;
        public TextView tvReply;
        public TextView tvOldName;
        private MyItemClickListener mListener;

        public ViewHolder(View view, MyItemClickListener listener) {
            super(view);
            tvUsername = (TextView) view.findViewById(R.id.tv_username);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
            tvReply = (TextView) view.findViewById(R.id.tv_reply);
            tvOldName = (TextView) view.findViewById(R.id.tv_oldname);
            mListener = listener;
            rlContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's position in the current layout, which can lag
            // behind the adapter's data until the next layout pass.
            if (mListener != null) {
                mListener.onMyItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface MyItemClickListener {
        void onMyItemClick(View view, int position);
    }

    public UserCommentAdapter(Context context, List<UserCommentContent> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_comment_content_item, parent, false);
        ViewHolder holder = new ViewHolder(view, mMyItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserCommentContent userCommentContent = mList.get(position);
        holder.tvUsername.setText(userCommentContent.getNickname());
        holder.tvContent.setText(userCommentContent.getContent());
        // A time of 0 hides the time label, and any other value is formatted by
        // MethodUtil.dealTime. Both branches set visibility because rows are recycled.
        if (userCommentContent.getTime() == 0) {
            holder.tvTime.setVisibility(View.GONE);
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(MethodUtil.getInstance().dealTime(userCommentContent.getTime()));
        }
        // Without an original nickname, the reply marker and name are hidden. With one, both names
        // are limited to 6 ems, and the other branch removes the username limit again for
        // recycled rows.
        if (TextUtils.isEmpty(userCommentContent.getOldNickname())) {
            holder.tvUsername.setMaxWidth(Integer.MAX_VALUE);
            holder.tvReply.setVisibility(View.GONE);
            holder.tvOldName.setVisibility(View.GONE);
        } else {
            holder.tvReply.setVisibility(View.VISIBLE);
            holder.tvOldName.setVisibility(View.VISIBLE);
            holder.tvUsername.setMaxEms(6);
            holder.tvOldName.setMaxEms(6);
            holder.tvOldName.setText(userCommentContent.getOldNickname());
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since size is called on it
        // directly.
        return mList.size();
    }

}
