/*
 * Row holder for one book in the VIP strip; setData puts a VipBook's cover image and name into
 * views that are looked up once, when the row is built.
 */
package com.syviria.user.adapter.itemview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviria.common.base.BaseItem;
import com.syviria.oldapp.dreambook.manager.ImageLoadUtils;
import com.syviria.user.R;
import com.syviria.user.model.entity.VipBook;

public class VipBookListItem extends BaseItem {
    /**
     * Field initializers run after the super constructor returns, so itemView is already inflated
     * from item_vip_book here.
     */
    private ImageView rivBookImage = (ImageView) itemView.findViewById(R.id.bookImage);
    private TextView tvBookName = (TextView) itemView.findViewById(R.id.bookName);

    public VipBookListItem(Context mContext, ViewGroup parent) {
        super(mContext, parent, R.layout.item_vip_book);
    }


    public void setData(VipBook book) {
        ImageLoadUtils.loadImage(mContext, book.getBookIconUrl(), rivBookImage, R.drawable.shape_bg, 4);
        tvBookName.setText(book.getBookName());
    }
}
