/*
 * Supplies a dialog fragment whose content is the inflated loading layout; newInstance sets no
 * arguments, and showing and dismissing are left to the caller.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syviria.oldapp.dreambook.R;

/** The loading dialog of long jobs (the PGC upload), as a DialogFragment. */
public class LoadingDialog extends DialogFragment {

    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view to its window
        // itself.
        return inflater.inflate(R.layout.dialog_book_loading_layout, container, false);
    }
}
