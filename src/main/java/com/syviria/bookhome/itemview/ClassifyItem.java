/*
 * Shows one book category as an icon and a name, inflated from item_classify. The constructor
 * looks up both views once through initView, and setData fills them from a BookSmallClassifyModel,
 * loading the icon with Glide.
 */
package com.syviria.bookhome.itemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syviria.bookhome.R;
import com.syviria.bookhome.networkinterface.response.BookSmallClassifyModel;
import com.syviria.common.base.BaseItem;
import com.syviria.oldapp.dreambook.view.widget.RoundedImageView;

/**
 * 图书分类item
 */
public class ClassifyItem extends BaseItem {

    protected RoundedImageView roundedImageView_classifyImage;
    protected TextView textView_classifyName;

    public ClassifyItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, R.layout.item_classify);
        initView(itemView);
    }

    private void initView(View itemView) {
        roundedImageView_classifyImage = itemView.findViewById(R.id.classifyImage);
        textView_classifyName = itemView.findViewById(R.id.classifyName);
    }

    public void setData(BookSmallClassifyModel model) {
        // Glide is bound to mContext rather than to the view, so the load follows that context's
        // lifecycle.
        Glide.with(mContext).load(model.getIcon()).into(roundedImageView_classifyImage);
        textView_classifyName.setText(model.getName());
    }
}
