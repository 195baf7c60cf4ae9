/*
 * Keeps two lines of text given at construction and puts them into its layout in onCreate, hiding
 * the second line when it is null or empty. The confirm and close buttons only call the listener
 * set through setClickListener. Neither button dismisses the dialog, so the listener has to.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;

/** The VIP result dialog: two lines of text, a confirm button and a close button. */
public class VipReceiveOrRechargeDialog extends Dialog {
    private final String mLineOne;
    private final String mLineTwo;
    private ClickListenerInterface mClickListener;

    public VipReceiveOrRechargeDialog(Context context, String lineOne, String lineTwo) {
        super(context);
        mLineOne = lineOne;
        mLineTwo = lineTwo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_receive_or_recharge);
        ((TextView) findViewById(R.id.vip_dialog_line_one)).setText(mLineOne);
        TextView lineTwo = (TextView) findViewById(R.id.vip_dialog_line_two);
        lineTwo.setText(mLineTwo);
        // A null or empty second line collapses its view, so a one-line message leaves no blank
        // space.
        lineTwo.setVisibility(mLineTwo == null || mLineTwo.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.vip_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.doConfirm();
                }
            }
        });
        findViewById(R.id.vip_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.doClose();
                }
            }
        });
    }

    /**
     * May be called before or after show, since the click handlers read the field at tap time;
     * with none set, taps do nothing.
     */
    public void setClickListener(ClickListenerInterface clickListener) {
        mClickListener = clickListener;
    }

    public interface ClickListenerInterface {
        void doConfirm();

        void doClose();
    }
}
