package com.syviria.common.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * A list row: inflates its layout into the parent's row and binds its ButterKnife fields; mContext
 * is the host activity.
 */
public class BaseItem extends RecyclerView.ViewHolder {
    protected Context mContext;

    public BaseItem(Context context, ViewGroup parent, @LayoutRes int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        mContext = context;
        ButterKnife.bind(this, itemView);
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }
}
