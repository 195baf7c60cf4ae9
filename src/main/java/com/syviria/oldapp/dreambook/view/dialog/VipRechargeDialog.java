/*
 * Wires three views to one click handler that reports to a listener: the year and month views send
 * a price and a day count read from an integer array resource, and close calls doClose.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.syviria.oldapp.dreambook.R;

/** Offers VIP membership: a choice of days for a price, or close. */
public class VipRechargeDialog extends Dialog implements View.OnClickListener {
    private ClickListenerInterface mClickListener;

    public VipRechargeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_vip_recharge);
        findViewById(R.id.tv_vip_month).setOnClickListener(this);
        findViewById(R.id.tv_vip_year).setOnClickListener(this);
        findViewById(R.id.tv_vip_close).setOnClickListener(this);
    }

    public void setClickListener(ClickListenerInterface listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener == null) {
            return;
        }
        // Each offer array is read as the price at index 0 and the days at index 1; any view other
        // than year, close included, selects the month array.
        int[] offer = getContext().getResources().getIntArray(v.getId() == R.id.tv_vip_year ? R.array.vip_offer_year : R.array.vip_offer_month);
        if (v.getId() == R.id.tv_vip_close) {
            mClickListener.doClose();
        } else {
            mClickListener.doIntent(offer[0], offer[1]);
        }
    }

    public interface ClickListenerInterface {
        void doIntent(int price, int vipDays);

        void doClose();
    }
}
