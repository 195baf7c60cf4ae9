package com.syviria.oldapp.dreambook.view.dialog;

import android.content.Context;
import android.os.Bundle;

import com.syviria.oldapp.dreambook.R;

/** Shown while the engine loads a 3D model: the book loading animation, not cancelable. */
public class ModelLoadingDialog extends ARDialog {

    public ModelLoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_loading_layout);
    }
}
