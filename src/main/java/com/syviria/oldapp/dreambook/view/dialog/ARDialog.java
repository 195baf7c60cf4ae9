package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.syviria.oldapp.dreambook.R;

/** The reader's loading dialog: a bare transparent dialog whose content the caller sets. */
public class ARDialog extends Dialog {

    public ARDialog(Context context) {
        super(context, R.style.Model_Dialog_Transparent);
    }
}
