/*
 * Shows one line of text in a popup that drops down below a given view. The text lives in the
 * single TextView built in the constructor, so setContent works before the first show and between
 * shows. The popup's size follows that text.
 */
package com.syviria.oldapp.dreambook.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

/** A comment button's text, shown in a bubble under the button until tapped outside. */
public class CommentContentView extends PopupWindow {
    private final TextView mText;

    public CommentContentView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setBackgroundResource(R.drawable.shape_textview_gray);
        mText.setPadding(24, 16, 24, 16);
        setContentView(mText);
        setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches are passed to the popup, and the popup takes focus while it is shown.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setContent(String text) {
        mText.setText(text);
    }

    public void show(View anchor) {
        // The zero offsets put the bubble right under the anchor. CENTER_HORIZONTAL gravity lines
        // its horizontal centre up with the anchor's.
        showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL);
    }
}
