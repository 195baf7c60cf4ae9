/*
 * Builds a popup of fixed width that holds a single TextView with the given text. The text is
 * white on dark gray, with the same padding on every side. The height follows the text, so the
 * caller only has to show the window.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

/** A small popup with the publisher's details; a touch outside closes it. */
public class PublishInfoPopupWindow extends PopupWindow {

    public PublishInfoPopupWindow(Context context, String text) {
        super(context);
        TextView content = new TextView(context);
        // The id lets code holding the content view find the text by id.
        content.setId(R.id.tv_publish_info);
        content.setText(text);
        content.setTextColor(context.getResources().getColor(R.color.white));
        content.setBackgroundColor(context.getResources().getColor(R.color.gray_color_333333));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.login_register_23);
        content.setPadding(padding, padding, padding, padding);
        setContentView(content);
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.login_register_182));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background is a fully transparent ColorDrawable, so only the TextView's own gray
        // shows around the text.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
