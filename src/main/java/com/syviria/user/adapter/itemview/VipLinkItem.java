/*
 * Shows a rotating line of recent VIP purchases. setLinkList stores the list, and setData shows
 * one entry and starts a 2-second timer on handler. Each tick calls switchText, which shows the
 * entry at index and advances index cyclically. The attach listener restarts the timer when the
 * switcher returns to a window with entries.
 */
package com.syviria.user.adapter.itemview;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syviria.common.base.BaseItem;
import com.syviria.user.R;
import com.syviria.user.model.entity.VipLink;

import java.util.ArrayList;
import java.util.List;

public class VipLinkItem extends BaseItem {
    private List<VipLink> linkList = new ArrayList<>();
    private TextSwitcher switcher;
    /**
     * Position of the next entry to show. It persists across setData calls and wraps to 0 after
     * the last entry.
     */
    private int index = 0;
    /**
     * Created on the thread that builds the item, so ticks run on that thread's looper.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before switching, so the loop runs every 2 s until
            // removeCallbacks is called, and that happens in setData and when the switcher leaves the window.
            handler.postDelayed(this, 2000);
            switchText();
        }
    };

    public VipLinkItem(Context mContext, ViewGroup parent) {
        super(mContext, parent, R.layout.item_vip_link);
        switcher = (TextSwitcher) findViewById(R.id.linkList);
        switcher.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before posting keeps a single pending tick, even if attach fires while
                // one is already queued.
                if (linkList != null && linkList.size() != 0) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 2000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(runnable);
            }
        });
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView t = new TextView(mContext);
                t.setSingleLine();
                t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                t.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                t.setEllipsize(TextUtils.TruncateAt.END);
                return t;
            }
        });
    }

    public void setLinkList(List<VipLink> list) {
        linkList = list;
    }

    public void setData() {
        // With a null or empty list nothing is shown and no timer starts.
        if(linkList != null && linkList.size() != 0) {
            switchText();
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 2000);
        }else{
            return;
        }
    }

    public void switchText() {
        if (linkList.size() == 0) {
            return;
        }
        String str = "<font color='#F16702'>" + linkList.get(index).getUserName() + "</font>";
        Spanned name = Html.fromHtml(str + "购买了 " + linkList.get(index).getDays() + "VIP会员");
        switcher.setText(name);
        // For example, with 3 entries index goes 0, 1, 2, then back to 0.
        index = (index + 1) % linkList.size();
    }
}
