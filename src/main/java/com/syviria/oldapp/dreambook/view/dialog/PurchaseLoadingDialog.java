/*
 * Supplies a dialog fragment whose whole content is a default progress spinner made in code; it
 * cannot be cancelled by the user, so whoever shows it must dismiss it.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/** A spinner shown while a purchase or collect request is under way. */
public class PurchaseLoadingDialog extends DialogFragment {

    public static PurchaseLoadingDialog newInstance() {
        return new PurchaseLoadingDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not cancelable, so the back key and taps outside do not close it.
        setCancelable(false);
        return new ProgressBar(inflater.getContext());
    }
}
