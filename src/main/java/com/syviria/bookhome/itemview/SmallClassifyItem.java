/*
 * Binds one small category cell: the icon and name come from the model, and the icon gets one of
 * two click listeners supplied by the caller.
 */
package com.syviria.bookhome.itemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syviria.bookhome.R;
import com.syviria.bookhome.networkinterface.response.BookSmallClassifyModel;
import com.syviria.common.base.BaseItem;

public class SmallClassifyItem extends BaseItem {

    private ImageView ivIcon;
    private TextView tvIconName;

    public SmallClassifyItem(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_classify_small);

        ivIcon = findViewById(R.id.ivIcon);
        tvIconName=findViewById(R.id.tvIconName);
    }

    public void setData(BookSmallClassifyModel classifyModel,int position,boolean isShowAll,View.OnClickListener moreIconListener,View.OnClickListener normalIconListener){
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.ic_launcher);
        Glide.with(itemView)
                .load(classifyModel.getIcon())
                .apply(requestOptions)
                .into(ivIcon);
        tvIconName.setText(classifyModel.getName());
        // When the list is collapsed, the ninth cell (position 8) becomes a "more" entry. A fixed
        // icon loaded into the same view replaces the model's icon, and the cell gets
        // moreIconListener instead of the normal one.
        if (position==8&&!isShowAll){
            Glide.with(itemView).load(R.mipmap.icon_tasteslect_taste0).into(ivIcon);
            tvIconName.setText("更多");
            ivIcon.setOnClickListener(moreIconListener);
        }else {
            // Only the icon, not the whole cell, receives a click listener.
            ivIcon.setOnClickListener(normalIconListener);
        }
    }
}
