/*
 * Lays out a book's BookLabel list as green TextViews built in code, not inflated. The adapter
 * itself is the click listener of every cell. Binding stores the current BookLabel as the view's
 * tag, and a tap hands the view to the optional LabelItemClickListener, which reads the label from
 * that tag.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.BookLabel;

import java.util.List;

/** The tags of a book in a row; a tap hands the tag's view (its tag is the BookLabel) on. */
public class BookLabelAdapter extends RecyclerView.Adapter<BookLabelAdapter.LabelHolder> implements View.OnClickListener {
    private final Context mContext;
    private final List<BookLabel> mList;
    private LabelItemClickListener mListener;

    public BookLabelAdapter(Context context, List<BookLabel> list) {
        mContext = context;
        mList = list;
    }

    public void setOnLabelItemClickListener(LabelItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(mContext);
        // Horizontal padding is the full dimension and vertical padding half of it. A 20 px
        // dimension gives 20 px left and right and 10 px top and bottom; integer division rounds
        // odd values down.
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.login_register_23);
        label.setPadding(padding, padding / 2, padding, padding / 2);
        label.setTextColor(mContext.getResources().getColor(R.color.main_green));
        // The listener is set once per new cell; because cells are recycled, the tag is what tells
        // which label was hit.
        label.setOnClickListener(this);
        return new LabelHolder(label);
    }

    @Override
    public void onBindViewHolder(LabelHolder holder, int position) {
        // The tag has to be set on every bind, or a recycled cell would still carry the label of
        // its earlier position.
        holder.itemView.setTag(mList.get(position));
        ((TextView) holder.itemView).setText(mList.get(position).getBookLabelName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onLabelItemClick(v);
        }
    }

    static class LabelHolder extends RecyclerView.ViewHolder {
        LabelHolder(View itemView) {
            super(itemView);
        }
    }

    public interface LabelItemClickListener {
        void onLabelItemClick(View v);
    }
}
