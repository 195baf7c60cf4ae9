/*
 * Inflates the shelf menu layout into a popup that sizes to its content and takes focus. It sends
 * taps on its four items to the callback passed in. Every tap first dismisses the popup and then
 * calls exactly one callback method, chosen by the tapped view's id. The edit item is kept in a
 * field so callers can enable or disable it later.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.fragment.ShelfFragment;

/** The bookshelf's menu: edit, update all, purchase history, make a book. */
public class ShelfMenu extends PopupWindow implements View.OnClickListener {
    private final ShelfFragment.MenuCallback mCallback;
    private final View mEdit;

    public ShelfMenu(Context context, ShelfFragment.MenuCallback callback) {
        // The final true makes the popup focusable, so it takes key input while it is shown.
        super(LayoutInflater.from(context).inflate(R.layout.shelf_menu_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCallback = callback;
        // The four views are found in the popup's own content view, so the menu layout must
        // contain all four ids or this line fails.
        mEdit = getContentView().findViewById(R.id.menu_edit);
        mEdit.setOnClickListener(this);
        getContentView().findViewById(R.id.menu_update).setOnClickListener(this);
        getContentView().findViewById(R.id.menu_purchase).setOnClickListener(this);
        getContentView().findViewById(R.id.menu_diy).setOnClickListener(this);
    }

    public void setEditEnable(boolean enable) {
        // A disabled view does not deliver clicks, so edit() is not called while the item is off.
        mEdit.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the callback runs, so whatever the callback does happens
        // with the menu already closed.
        dismiss();
        int id = v.getId();
        if (id == R.id.menu_edit) {
            mCallback.edit();
        } else if (id == R.id.menu_update) {
            mCallback.updateBook();
        } else if (id == R.id.menu_purchase) {
            mCallback.purchasHistroy();
        } else if (id == R.id.menu_diy) {
            mCallback.makeBook();
        }
    }
}
