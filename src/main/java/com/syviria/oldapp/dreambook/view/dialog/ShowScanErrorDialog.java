/*
 * Offers closing the dialog or opening HelpCenterActivity after a failed scan. The content is set
 * and the listeners are wired in the constructor, so the views exist before show is called, unlike
 * dialogs that build their layout in onCreate.
 */
package com.syviria.oldapp.dreambook.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.activity.HelpCenterActivity;

/**
 * 识别失败时选择帮助中心或者再次尝试的对话框
 *
 */
public class ShowScanErrorDialog extends Dialog {

    private ImageButton uiClose;
    private Button btnCancel;
    private Button btnHelp;
    private Context context;

    public ShowScanErrorDialog(@NonNull Context context) {
        super(context, R.style.Model_Dialog_Transparent);
        setContentView(R.layout.dialog_show_scan_error);
        this.context = context;
        init();
    }

    private void init() {
        uiClose = (ImageButton) findViewById(R.id.uiClose);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnHelp = (Button) findViewById(R.id.btnHelp);
        // Touches outside the dialog do not cancel it; only its controls close it, and close and
        // cancel both just dismiss.
        setCanceledOnTouchOutside(false);
        uiClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then starts HelpCenterActivity from the context given to the
                // constructor.
                dismiss();
                context.startActivity(new Intent(context, HelpCenterActivity.class));
            }
        });
    }

}
