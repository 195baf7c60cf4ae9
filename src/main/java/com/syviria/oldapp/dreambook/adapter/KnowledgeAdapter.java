/*
 * Fills a grid with one TextView per KnowledgeModel, reusing convertView where it can. Each cell
 * shows the book name with its answered and correct percentages through the knowledge_cell string.
 * A tap passes the cell's position to the listener given at construction.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.KnowledgeModel;

import java.util.List;

/** The knowledge tree's grid: a cell per book with how much of its test is answered and how well. */
public class KnowledgeAdapter extends BaseAdapter {
    private final List<KnowledgeModel> mList;
    private final Context mContext;
    private final MyOnItemClickListener mListener;

    public interface MyOnItemClickListener {
        void startClick(int position);
    }

    public KnowledgeAdapter(List<KnowledgeModel> list, Context context, MyOnItemClickListener listener) {
        mList = list;
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any other kind of recycled view is ignored and a new TextView is made, so the cast
        // cannot fail.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        cell.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so these values do not scale with screen density.
        cell.setPadding(8, 16, 8, 16);
        KnowledgeModel model = mList.get(position);
        cell.setText(mContext.getString(R.string.knowledge_cell, model.getBookName(),
                model.getAnsweredPercent(), model.getRightPercent()));
        // The listener is replaced on every call, so a recycled cell reports its current position.
        // mListener is used without a null check, so the constructor needs a non-null one.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.startClick(position);
            }
        });
        return cell;
    }
}
