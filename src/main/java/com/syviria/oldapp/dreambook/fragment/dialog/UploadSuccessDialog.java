/*
 * Dialog that only applies the MMTheme_DataSheet style; it sets no layout or behaviour of its own.
 */
package com.syviria.oldapp.dreambook.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.syviria.oldapp.dreambook.R;

public class UploadSuccessDialog extends Dialog {
    public UploadSuccessDialog(@NonNull Context context) {
        super(context, R.style.MMTheme_DataSheet);
    }
}
