/*
 * Supplies an alert dialog fragment with the agreement title and text from string resources and
 * one confirm button, whose null listener only closes the dialog.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.syviria.oldapp.dreambook.R;

/** The VIP service agreement. */
public class VipProtocolDialog extends DialogFragment {

    public static VipProtocolDialog newInstance() {
        return new VipProtocolDialog();
    }

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built in onCreateDialog, so the fragment manager can re-create it after a configuration
        // change.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.vip_protocol_title)
                .setMessage(R.string.vip_protocol_content)
                .setPositiveButton(R.string.confirm_message, null)
                .create();
    }
}
