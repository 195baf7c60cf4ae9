/*
 * Lists camera mode names as TextViews for an OpeartionGalleryView, drawing the entry at mPosition
 * in white and the rest in grey. A tap only forwards its position to the gallery view's
 * selectItem. The highlight moves when setPosition is called, which stores the index and redraws
 * every cell.
 */
package com.syviria.oldapp.dreambook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.view.widget.OpeartionGalleryView;

import java.util.List;

/** The camera modes' names; the selected one is white, a tapped one is selected. */
public class OperationGalleryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mItems;
    private final OpeartionGalleryView mGalleryView;
    /**
     * This starts at 0, so the first name is highlighted before any setPosition call; an index
     * outside the list highlights nothing.
     */
    private int mPosition;

    public OperationGalleryAdapter(Context context, List<String> items, OpeartionGalleryView galleryView) {
        mContext = context;
        mItems = items;
        mGalleryView = galleryView;
    }

    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to TextView, which holds only while this adapter
        // supplies every view the gallery hands back.
        TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
        view.setGravity(Gravity.CENTER);
        view.setPadding(20, 0, 20, 0);
        view.setText(mItems.get(position));
        view.setTextColor(position == mPosition ? Color.WHITE : Color.GRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGalleryView.selectItem(position);
            }
        });
        return view;
    }
}
