/*
 * Inflates and fills a new comment item on each call, with no view reuse, and sends every tap on
 * the item through one listener that decides by view id. The delete view appears only when the
 * comment's non-zero user id matches the logged-in user. Up to three replies are added as plain
 * text lines. The operate listener may be set after the views are made, since each tap reads it
 * then.
 */
package com.syviria.oldapp.dreambook.view.snippet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.BookComment;
import com.syviria.oldapp.dreambook.model.UserCommentContent;
import com.syviria.oldapp.dreambook.util.MethodUtil;
import com.syviria.oldapp.dreambook.util.db.MXRDBManager;
import com.syviria.oldapp.dreambook.view.widget.StarView;

/**
 * Makes the view of one comment on the book detail page: writer, stars, text, time, praise,
 * reply, delete (own comments) and its first replies. Taps go to the listener; praising and
 * replying ask a signed-out user to sign in first.
 */
public class BookDetailCommentSnippet {
    /**
     * Cap on reply lines per item: a comment with 5 replies shows the first 3, and one with 2
     * shows both.
     */
    private static final int SHOWN_REPLIES = 3;
    private final Activity mActivity;
    private BookCommentOperateListener mListener;

    public BookDetailCommentSnippet(Activity activity) {
        mActivity = activity;
    }

    public void setBookCommentOperateListener(BookCommentOperateListener listener) {
        mListener = listener;
    }

    public View getCommentItemView(final BookComment comment) {
        // Inflated with a null parent, so the caller adds the returned view to its own container.
        final View item = LayoutInflater.from(mActivity).inflate(R.layout.item_book_detail_comment, null);
        ((TextView) item.findViewById(R.id.tv_comment_name)).setText(comment.getNickname());
        StarView stars = (StarView) item.findViewById(R.id.sv_comment_star);
        // The star number is halved for the star view, so 7 gives 3.5 filled stars; a star number
        // of 0 hides the stars entirely.
        stars.setStarFillCount(mActivity, comment.getStarNum() / 2f);
        stars.setVisibility(comment.getStarNum() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) item.findViewById(R.id.tv_comment_content)).setText(comment.getContent());
        ((TextView) item.findViewById(R.id.tv_comment_time)).setText(MethodUtil.getInstance().dealTime(comment.getTime()));
        ((ImageView) item.findViewById(R.id.iv_zan)).setImageResource(comment.isZan()
                ? R.drawable.select_comment_zan_green_small : R.drawable.select_comment_zan_gray_small);
        TextView zanCount = (TextView) item.findViewById(R.id.tv_count_zan);
        zanCount.setText(String.valueOf(comment.getZanCount()));
        // A count of zero hides the number, leaving only the praise icon.
        zanCount.setVisibility(comment.getZanCount() > 0 ? View.VISIBLE : View.GONE);
        View delete = item.findViewById(R.id.tv_comment_delete);
        // A user id of 0 never counts as the user's own, so an id of 0 on both sides does not show
        // delete.
        boolean own = comment.getUserID() != 0 && comment.getUserID() == MXRDBManager.getInstance(mActivity).getLoginUserID();
        delete.setVisibility(own ? View.VISIBLE : View.GONE);
        LinearLayout replies = (LinearLayout) item.findViewById(R.id.ll_comment_replies);
        // A null reply list adds no lines; the item is still returned.
        if (comment.getCommentReplyList() != null) {
            for (int i = 0; i < Math.min(SHOWN_REPLIES, comment.getCommentReplyList().size()); i++) {
                UserCommentContent reply = comment.getCommentReplyList().get(i);
                TextView line = new TextView(mActivity);
                line.setText(mActivity.getString(R.string.reply_line, reply.getNickname(), reply.getContent()));
                replies.addView(line);
            }
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, every tap is ignored, the sign-in prompt included.
                if (mListener == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.tv_comment_delete) {
                    mListener.onBookCommentDelete(comment);
                } else if (id != R.id.ll_zan && id != R.id.tv_comment_reply) {
                    mListener.onBookCommentContainer(comment);
                } else if (!MethodUtil.getInstance().isUserLogin(mActivity)) {
                    MethodUtil.getInstance().goLogin(mActivity);
                } else if (id == R.id.ll_zan) {
                    // The whole item view is passed, not the tapped praise view.
                    mListener.onBookCommentPrasie(item, comment);
                } else {
                    mListener.onBookCommentReply(comment);
                }
            }
        };
        // One listener serves all four views; the delete view gets it even while hidden.
        item.setOnClickListener(click);
        item.findViewById(R.id.ll_zan).setOnClickListener(click);
        item.findViewById(R.id.tv_comment_reply).setOnClickListener(click);
        delete.setOnClickListener(click);
        return item;
    }

    public interface BookCommentOperateListener {
        void onBookCommentContainer(BookComment bookComment);

        void onBookCommentDelete(BookComment bookComment);

        void onBookCommentPrasie(View v, BookComment bookComment);

        void onBookCommentReply(BookComment bookComment);
    }
}
