package com.syviria.bookhome.itemview;

import android.content.Context;
import android.view.ViewGroup;

import com.syviria.bookhome.R;
import com.syviria.common.base.BaseItem;

/** A row that shows nothing: a floor of an unknown type, or a head row without data. */
public class EmptyItem extends BaseItem {

    public EmptyItem(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_empty);
    }
}
