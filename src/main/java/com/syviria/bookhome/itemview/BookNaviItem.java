/*
 * Holds the publisher and category shortcut buttons of the book home page: setData shows or hides
 * both together and wires each one to open its classify screen through ARouter.
 */
package com.syviria.bookhome.itemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syviria.bookhome.R;
import com.syviria.common.base.BaseItem;

public class BookNaviItem extends BaseItem {

    protected View rootView;
    //出版社和分类
    protected ImageButton ibPress, ibSort;

    public BookNaviItem(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_book_navi);
        initView(itemView);
    }

    private void initView(View itemView) {
        ibPress = (ImageButton) itemView.findViewById(R.id.ibPress);
        ibSort = (ImageButton) itemView.findViewById(R.id.ibSort);
    }

    public void setData(boolean isShowPress) {
        // Both buttons share one flag, so the press and sort shortcuts always appear or disappear
        // together.
        if (isShowPress) {
            ibPress.setVisibility(View.VISIBLE);
            ibSort.setVisibility(View.VISIBLE);
        } else {
            ibPress.setVisibility(View.GONE);
            ibSort.setVisibility(View.GONE);
        }

        // Listeners are set whether or not the buttons are visible, and each setData call replaces
        // the previous ones.
        ibPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/bookCity/PressClassifyActivity").navigation();
            }
        });
        ibSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/bookCity/AssortClassifyActivity").navigation();
            }
        });
    }
}
